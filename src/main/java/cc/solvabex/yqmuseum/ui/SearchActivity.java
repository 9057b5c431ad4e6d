/*
 * Lets the user type a keyword, run a search and open a detail screen for a tapped result. A
 * search starts from the keyboard's search action or from the combined search/cancel button. Both
 * paths store the text in mKey and call doSearch with page 0. doSearch shows the loading dialog,
 * hides the keyboard and hands the results to SearchAdapter. afterTextChanged keeps the clear
 * button and the search/cancel button in step with whether the field is empty, and onItemClick
 * sends a tapped result to a detail activity chosen by its type code.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.adapter.SearchAdapter;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher
{
    private View mBtnClear;
    private TextView mBtnOkCancel;
    private EditText mEditInput;
    private SearchAdapter mAdapter;
    private LoadingDialog mDialog;
    /**
     * Last submitted keyword, written just before each doSearch call from either the editor action
     * or the button.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnClear = findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(this);
        mBtnOkCancel = (TextView) this.findViewById(R.id.btn_ok_cancel);
        mBtnOkCancel.setOnClickListener(this);
        mEditInput = (EditText) this.findViewById(R.id.edit_input);
        mEditInput.addTextChangedListener(this);
        mEditInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action runs a query, but returning true marks every editor
                // action as handled, so other actions get no default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    mKey = mEditInput.getText().toString();
                    doSearch(0, mKey);
                }
                return true;
            }
        });
        ListView listView = (ListView) this.findViewById(R.id.listview);
        mAdapter = new SearchAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_clear:
                mEditInput.setText("");
                break;
            case R.id.btn_ok_cancel:
                mKey = mEditInput.getText().toString();
                // While the field is empty the button reads cancel (see afterTextChanged), so an
                // empty field closes the screen instead of sending an empty query.
                if (TextUtils.isEmpty(mKey))
                {
                    finish();
                }
                else
                {
                    doSearch(0, mKey);
                }
                break;
        }
    }

    /**
     * page goes straight to CommonApi.search; every caller here passes 0, so only the first page
     * is fetched and each result replaces what the adapter showed before.
     */
    private void doSearch(int page, String key)
    {
        mDialog.show();
        hideKeyboard();
        CommonApi.search(page, key, new ResponseHandler<ArrayList<BaseScenicBean>>()
        {
            @Override
            public void onSuccess(ArrayList<BaseScenicBean> data)
            {
                // The adapter gets the new result even when it is null or empty, so an old result
                // list is not kept alongside the no-results toast.
                mAdapter.setData(data);
                if (data == null || data.isEmpty())
                {
                    Toast.makeText(SearchActivity.this, "没有搜索到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String message)
            {
                Toast.makeText(SearchActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish()
            {
                // The loading dialog shown in doSearch is dismissed in the finish callback rather
                // than in onSuccess or onFailure.
                super.onFinish();
                mDialog.dismiss();
            }
        });
    }

    private void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so the soft keyboard for this window is hidden
        // whichever view has focus.
        inputManager.hideSoftInputFromWindow(mEditInput.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BaseScenicBean bean = mAdapter.getItem(position);
        // Type code dispatch: 1 and 5 both open ScenicDetailActivity and differ only in the string
        // argument, "1" or "2"; 2 and 7 open SpotDetailActivity; 3 opens ActivityDetailAct by id
        // and name; 6 opens ExhibitDetailActivity. Any other code, for example 4, does nothing on
        // tap.
        switch (bean.type)
        {
            case 1:
                ScenicDetailActivity.startSelf(this, bean, "1");
                break;
            case 2:
                SpotDetailActivity.startSelf(this, bean);
                break;
            case 3:
                ActivityDetailAct.startSelf(this, bean.id, bean.name);
                break;
            case 5:
                ScenicDetailActivity.startSelf(this, bean, "2");
                break;
            case 6:
                ExhibitDetailActivity.startSelf(this, bean, "");
                break;
            case 7:
                SpotDetailActivity.startSelf(this, bean);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Non-empty text shows the clear button and turns the right button into a white-text
        // search button on the title background. Empty text, for example after btn_clear sets "",
        // hides clear and restores the plain cancel look.
        if (!TextUtils.isEmpty(s.toString()))
        {
            mBtnClear.setVisibility(View.VISIBLE);
            mBtnOkCancel.setText(R.string.search);
            mBtnOkCancel.setBackgroundResource(R.drawable.page_title_bg);
            mBtnOkCancel.setTextColor(Color.WHITE);
        }
        else
        {
            mBtnClear.setVisibility(View.GONE);
            mBtnOkCancel.setText(R.string.cancel);
            // A transparent colour removes the background resource set in the non-empty branch.
            mBtnOkCancel.setBackgroundColor(Color.TRANSPARENT);
            mBtnOkCancel.setTextColor(getResources().getColor(R.color.text_middle));
        }
    }
}
