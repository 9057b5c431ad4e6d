/*
 * Turns an inflated layout and its root view tag into the matching binding object, and maps tags
 * and variable ids back to layout ids and names. getDataBinder first converts the resource id to a
 * small internal code through INTERNAL_LAYOUT_ID_LOOKUP, then checks that the root view's tag
 * names the same layout before building the binding. getLayoutId does the reverse lookup from tag
 * to resource id, and convertBrIdToString turns a variable id into its name. The three tables must
 * list the same layouts and tag strings, or a layout gets no binding or fails its tag check.
 */
package cc.solvabex.yqmuseum;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cc.solvabex.yqmuseum.databinding.ActivityCameraBindingImpl;
import cc.solvabex.yqmuseum.databinding.ActivityExhibitsDetectBindingImpl;
import cc.solvabex.yqmuseum.databinding.ActivityLoginBindingImpl;
import cc.solvabex.yqmuseum.databinding.ActivityMainBindingImpl;
import cc.solvabex.yqmuseum.databinding.ActivityQrScanBindingImpl;
import cc.solvabex.yqmuseum.databinding.ActivitySettingBindingImpl;
import cc.solvabex.yqmuseum.databinding.ActivitySwitchlanBindingImpl;
import cc.solvabex.yqmuseum.databinding.FragmentMainBindingImpl;
import cc.solvabex.yqmuseum.databinding.FragmentMainMenuBindingImpl;
import cc.solvabex.yqmuseum.databinding.LayoutTitleBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 always means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYCAMERA = 1;

  private static final int LAYOUT_ACTIVITYEXHIBITSDETECT = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYQRSCAN = 5;

  private static final int LAYOUT_ACTIVITYSETTING = 6;

  private static final int LAYOUT_ACTIVITYSWITCHLAN = 7;

  private static final int LAYOUT_FRAGMENTMAIN = 8;

  private static final int LAYOUT_FRAGMENTMAINMENU = 9;

  private static final int LAYOUT_LAYOUTTITLEBAR = 10;

  /**
   * Maps each layout resource id to one of the codes above; sized for the ten layouts it holds.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // getDataBinder switches on these values; any other layout id gets 0 from the lookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_camera, LAYOUT_ACTIVITYCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_exhibits_detect, LAYOUT_ACTIVITYEXHIBITSDETECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_qr_scan, LAYOUT_ACTIVITYQRSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.activity_switchlan, LAYOUT_ACTIVITYSWITCHLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.fragment_main_menu, LAYOUT_FRAGMENTMAINMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cc.solvabex.yqmuseum.R.layout.layout_title_bar, LAYOUT_LAYOUTTITLEBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id outside this table yields 0, skips every check below and ends in a null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag throws a RuntimeException instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERA: {
          // The tag must be the layout's name wrapped as layout/<name>_0; for example an
          // activity_camera root tagged layout/activity_main_0 throws IllegalArgumentException
          // rather than building the wrong binding.
          if("layout/activity_camera_0".equals(tag)) {
            return new ActivityCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXHIBITSDETECT: {
          if("layout/activity_exhibits_detect_0".equals(tag)) {
            return new ActivityExhibitsDetectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_exhibits_detect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRSCAN: {
          if("layout/activity_qr_scan_0".equals(tag)) {
            return new ActivityQrScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSWITCHLAN: {
          if("layout/activity_switchlan_0".equals(tag)) {
            return new ActivitySwitchlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_switchlan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINMENU: {
          if("layout/fragment_main_menu_0".equals(tag)) {
            return new FragmentMainMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTITLEBAR: {
          if("layout/layout_title_bar_0".equals(tag)) {
            return new LayoutTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_title_bar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout has a case here, so a known layout whose first view has a tag still ends in a
      // null return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0 rather than throwing.
    if (tag == null) {
      return 0;
    }
    // Keys are the same tag strings that getDataBinder compares against.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, so any id other than 0 to 3 gives
    // null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds exactly one dependency, the base adapters mapper from the data binding
    // library.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids paired with their names; the numbers must match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "user");
      sKeys.put(3, "clickListener");
    }
  }

  /**
   * Tag string to layout resource id, the reverse of what getDataBinder checks; each layout has
   * exactly one tag, ending in _0.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_camera_0", cc.solvabex.yqmuseum.R.layout.activity_camera);
      sKeys.put("layout/activity_exhibits_detect_0", cc.solvabex.yqmuseum.R.layout.activity_exhibits_detect);
      sKeys.put("layout/activity_login_0", cc.solvabex.yqmuseum.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", cc.solvabex.yqmuseum.R.layout.activity_main);
      sKeys.put("layout/activity_qr_scan_0", cc.solvabex.yqmuseum.R.layout.activity_qr_scan);
      sKeys.put("layout/activity_setting_0", cc.solvabex.yqmuseum.R.layout.activity_setting);
      sKeys.put("layout/activity_switchlan_0", cc.solvabex.yqmuseum.R.layout.activity_switchlan);
      sKeys.put("layout/fragment_main_0", cc.solvabex.yqmuseum.R.layout.fragment_main);
      sKeys.put("layout/fragment_main_menu_0", cc.solvabex.yqmuseum.R.layout.fragment_main_menu);
      sKeys.put("layout/layout_title_bar_0", cc.solvabex.yqmuseum.R.layout.layout_title_bar);
    }
  }
}
