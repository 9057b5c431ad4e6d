/*
 * Turns a custom tag in Html.fromHtml input into a color span and a pixel-size span over the text
 * after it. Every event of the matching tag first closes any pending range with applySpans. An
 * opening tag then records the current text length as start and reads its color and size
 * attributes from the parser by reflection, so a range ends at whichever matching tag event comes
 * next.
 */
package cc.solvabex.yqmuseum.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * @describe Html.fromHtml的自定义标签，如 &lt;myfont color='#999999' size='48'&gt;，size为像素；标签不能嵌套
 */
public class SizeLabel implements Html.TagHandler {
    private String tagName;
    /**
     * 未结束的标签在文字中的起始位置，-1表示没有
     */
    private int start = -1;
    private String color;
    private String size;

    public SizeLabel(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag names match without regard to case; other tags are ignored here.
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        // 解析器（TagSoup）不处理最外层未知标签的结束标签，要到文档结束才关闭它，所以新标签开始时先结束上一个
        applySpans(output);
        if (opening) {
            Attributes atts = getAttributes(xmlReader);
            start = output.length();
            color = atts == null ? null : atts.getValue("color");
            size = atts == null ? null : atts.getValue("size");
        }
    }

    private void applySpans(Editable output) {
        int end = output.length();
        // Example: after text "ab" the tag opens with start 2, "cde" follows, and the next
        // matching tag at length 5 spans [2,5). A tag with no text after it has start equal to end
        // and gets no span.
        if (start >= 0 && start < end) {
            if (!TextUtils.isEmpty(color)) {
                // parseColor throws on a color it cannot read, and parseInt throws on a
                // non-numeric size.
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(size)) {
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        start = -1;
    }

    /**
     * TagHandler拿不到标签属性，从解析器正在处理的元素中读取
     */
    private Attributes getAttributes(XMLReader xmlReader) {
        try {
            // Any failure here prints the stack trace and gives null, which leaves color and size
            // null, so no spans are set.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return (Attributes) attsField.get(element);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
