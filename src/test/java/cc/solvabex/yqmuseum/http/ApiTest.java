package cc.solvabex.yqmuseum.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cc.solvabex.yqmuseum.ServerRule;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.user.UserBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.LanguageUtil;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Keeps what reached the handler's callbacks. */
    static class Result<T> extends ResponseHandler<T> {
        T data;
        int status = -1;
        int code;
        boolean done;
        boolean onMain;

        Result() {
        }

        Result(Type type) {
            super(type);
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String message) {
            status = statusCode;
            code = errorCode;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    private <T> Result<T> await(Result<T> result) {
        server.await(() -> result.done);
        return result;
    }

    @After
    public void logout() {
        UserInfoManager.onUserLogout();
    }

    private void login() {
        Result<UserBean> user = new Result<UserBean>() {};
        UserApi.thirdLogin("2", "qq-open-id", "Tom", "", user);
        UserInfoManager.onUserLogin(await(user).data);
    }

    @Test
    public void listPageInTheAppLanguage() {
        LanguageUtil.setLanguage("en");
        Result<PagerBean<BaseScenicBean>> page = new Result<>(new TypeToken<PagerBean<BaseScenicBean>>() {}.getType());
        ScenicAreaApi.getList("1", "1", page);

        PagerBean<BaseScenicBean> data = await(page).data;
        assertTrue(page.onMain);
        assertEquals(2, data.totalRow);
        assertTrue(data.lastPage);
        assertEquals("Guyaju Cave Dwellings", data.list.get(0).name);
    }

    @Test
    public void detailById() {
        Result<ScenicDetailBean> detail = new Result<ScenicDetailBean>() {};
        ScenicAreaApi.exhibitDetail(101, detail);

        ScenicDetailBean data = await(detail).data;
        assertEquals("青铜鼎", data.name);
        assertEquals("青铜鼎书签", data.sOrEList.get(0).name);
        assertEquals(System.getProperty("yqmuseum.server") + "img/ex1.png", data.pic);
    }

    /** A collect acts for the logged-in user; a second collect of the same item is the server's error 103. */
    @Test
    public void collectTwiceAnswers103() {
        login();
        Result<Void> first = new Result<Void>() {};
        CommonApi.collect(11, 2, first);
        assertEquals(-1, await(first).status); // onSuccess, no failure

        Result<Void> second = new Result<Void>() {};
        CommonApi.collect(11, 2, second);
        assertEquals(200, await(second).status);
        assertEquals(103, second.code);
    }

    @Test
    public void avatarUploadReturnsTheStoredImage() throws Exception {
        login();
        File photo = File.createTempFile("avatar", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        Result<String> url = new Result<String>() {};
        UserApi.modifyHeader(photo.getPath(), url);

        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (InputStream in = new URL(await(url).data).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                stored.write(b);
            }
        }
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.toByteArray());
    }

    @Test
    public void noServerReachesOnFailure() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("yqmuseum.server", "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
        Result<ScenicDetailBean> detail = new Result<ScenicDetailBean>() {};
        ScenicAreaApi.spotDetail(11, detail);

        assertEquals(0, await(detail).status);
        assertTrue(detail.onMain);
    }
}
