/*
 * Shows one place on an AMap map view. The launcher packs longitude, latitude, name and address as
 * string extras, and onCreate reads them back, sets up the map controls, turns on the user's
 * location dot, and then, if both coordinates parse, centres on the place and drops a marker with
 * its info window open. Tapping that window passes the coordinates to any installed map app
 * through a geo URI. The MapView must get every lifecycle callback from the activity, which the
 * overrides at the end forward.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cc.solvabex.yqmuseum.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class MapActivity extends AbsTitleActivity implements AMap.OnInfoWindowClickListener{

    private static final String EXTRA_LAT = "lat";
    private static final String EXTRA_LNG = "lng";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ADDR = "addr";

    private String lng; //经度
    private String lat; //纬度

    private String name; //名称
    private String addr; //地址

    private MapView mapView;
    private AMap aMap;

    /**
     * Longitude comes before latitude here, and both are plain strings, so swapping the arguments
     * compiles but puts the marker in the wrong place.
     */
    public static void startSelf(Context context, String lng, String lat, String name, String addr){
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_LNG, lng);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_ADDR, addr);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        useNormalTitleBarStyle("地图");
        lng = getIntent().getStringExtra(EXTRA_LNG);
        lat = getIntent().getStringExtra(EXTRA_LAT);
        name = getIntent().getStringExtra(EXTRA_NAME);
        addr = getIntent().getStringExtra(EXTRA_ADDR);
        mapView = (MapView)  findViewById(R.id.map_view);
        // The MapView must get onCreate, with the saved state, before getMap or any other use, so
        // the map can restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // These three steps all need aMap, so they must run after getMap; showMark runs last so
        // its camera move is the final one.
        setUI();
        showLocationDot();
        showMark();


    }


    private void setUI(){
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);//显示缩放按钮
        uiSettings.setMyLocationButtonEnabled(true);//显示默认定位按钮
        uiSettings.setScaleControlsEnabled(true);//显示比例尺
        uiSettings.setRotateGesturesEnabled(false);//关闭旋转手势
        uiSettings.setTiltGesturesEnabled(false);//关闭倾斜手势
    }


    /**
     *展示带方向的位置小蓝点
     */
    private void showLocationDot(){
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //初始化定位蓝点样式类
        myLocationStyle.interval(3000);
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        // The style is set before the layer is enabled so the dot uses it from the first fix.
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 显示标记
     */
    private void showMark(){
        // With no coordinates there is no marker, no camera move and no info-window listener, so
        // the map stays at its default view.
        if(TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)){
            return;
        }
        LatLng latlng;
        try {
            // LatLng takes latitude first. Double.valueOf throws on text such as "abc" or on null;
            // the catch logs it and returns without a marker, while "30.25" parses to 30.25.
            latlng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        // Zoom 14 with tilt 0 and bearing 0; moveCamera jumps straight there without animation.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 14f, 0, 0));
        aMap.moveCamera(update);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.title(name);
        markerOptions.snippet(addr);
        // showInfoWindow opens the window at once, with name as the title and addr as the snippet.
        aMap.addMarker(markerOptions).showInfoWindow();
        // The listener is registered only after a marker was added, so onInfoWindowClick always
        // has parsed coordinates.
        aMap.setOnInfoWindowClickListener(this);

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            // For lat "30.25", lng "120.16" and addr "X" this gives "geo:30.25,120.16?q=X"; the
            // address is encoded, and a missing one gives an empty query. If no app handles
            // ACTION_VIEW, startActivity throws, and the catch shows a toast.
            Uri mUri = Uri.parse("geo:"+lat+","+lng+"?q="+Uri.encode(addr == null ? "" : addr));
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "手机没有安装地图软件", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override calls super first and then forwards the same event to the
        // MapView.
        mapView.onDestroy();
    }
}
