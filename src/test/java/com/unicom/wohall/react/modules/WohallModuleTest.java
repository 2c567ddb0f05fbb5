/*
 * Tests the AndroidWohallModule methods that JS calls: saving and reading the user, navigation,
 * downloads, and the QR code and poster screens with their save and share actions. Tests run in
 * Robolectric's native graphics mode, so drawing and bitmap encoding behave as on a device. setUp
 * grants storage write, opens the main page against a local HotUpdateServer, gets the module by
 * its registered name, and clears both the recorded shares and the recorded bridge calls. opened
 * checks that the next started intent targets the expected activity before starting it, and saved
 * counts the PNG files in a folder.
 */
package com.unicom.wohall.react.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.unicom.wohall.R;
import com.unicom.wohall.react.activity.MainReactActivity;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.wohall.runtime.UserInfoManager;
import com.unicom.wohall.savecode.HuodongQrCodeActivity;
import com.unicom.wohall.savecode.HuodongQrCodeV2Activity;
import com.unicom.wohall.savecode.JiaQianActivity;
import com.unicom.wohall.savecode.SaveCodePaths;
import com.unicom.wohall.savecode.ServerQrCodeActivity;
import com.unicom.wohall.savecode.ShareActivity;
import com.unicom.wohall.savecode.SharePosterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import standin.Answer;
import standin.Host;
import standin.HotUpdateServer;
import standin.QrPosterServer;
import standin.engine.ShadowCatalystInstanceImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WohallModuleTest {
    private HotUpdateServer server;
    private Activity page;
    private AndroidWohallModule module;

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
        ActivityTracker.getInstance().getActivityStack().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new HotUpdateServer();
        server.redirect();
        page = Host.openMainPage();
        module = Host.module("AndroidWohallModule");
        Platform.shared.clear();
        ShadowCatalystInstanceImpl.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails if the next recorded intent targets any other activity; otherwise starts it and
     * returns the running instance.
     */
    private <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent intent = Host.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Host.start(intent);
    }

    private static File[] saved(String folder) {
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles returns null when the folder does not exist yet, which is counted as zero
        // saved images.
        return files == null ? new File[0] : files;
    }

    @Test
    public void savesAndReadsTheUserAndNavigates() {
        // The nested userInfo string is parsed into the map that getUserInfo returns, and the
        // number 30 comes back as the string 30.
        module.saveUserInfo("{\"developPersonId\":\"D1\",\"userInfo\":\"{\\\"name\\\":\\\"王\\\",\\\"age\\\":30}\"}");
        // The invalid and empty inputs after it must leave the first save in place, as the
        // assertions below show.
        module.saveUserInfo("not json");
        module.saveUserInfo("");
        ReadableMap user = module.getUserInfo();
        assertEquals("王", user.getString("name"));
        assertEquals("30", user.getString("age"));
        assertEquals("D1", UserInfoManager.getInstance().getUserInfo().getDevelopPersonId());

        // Opening a file must go through a chooser intent rather than start one viewer directly.
        module.openFile(new File(page.getFilesDir(), "a.pdf").getPath());
        assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted().getAction());

        Answer contains = new Answer();
        // Answer records every value its callback is resolved with; true here because the main
        // page is open.
        module.isContainMainActivity(contains);
        assertEquals(true, contains.values.get(0));
        module.openAndroidHomePage("woreact://wohall/main/index/mine");
        Intent home = Host.nextStarted();
        assertEquals(MainReactActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/main/index/mine", home.getStringExtra("path"));
        // A string that does not parse as a page link must produce the params-error toast.
        module.openAndroidHomePage("nothing");
        assertEquals(page.getString(R.string.tip_params_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goBackToMainActivityFinishesThePagesAboveIt() throws Exception {
        module.startToShareHuoDongActivity("http://127.0.0.1/poster.png");
        Activity poster = opened(SharePosterActivity.class);
        // Going back must finish the poster screen above the main page and leave the page itself
        // open.
        module.goBackToMainActivity();
        assertTrue(poster.isFinishing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void downloadsPostersAndFiles() throws Exception {
        QrPosterServer posters = new QrPosterServer();
        // Poster requests are redirected to a separate QrPosterServer, and back to the hot-update
        // server once the poster checks are done.
        HotUpdateServer.redirect(posters.port());
        File folder = new File(page.getFilesDir(), "posters");
        Answer answer = new Answer();
        // Every download resolves the same Answer once, so waiting for its size to reach 1, 2 and
        // then 3 tracks which call has completed.
        module.downLoadPic("https://qr.example/poster", "D1", "spu9", "app", folder.getPath(), "qr.jpg", answer);
        assertTrue(Host.pumpUntil(() -> answer.values.size() == 1, 5000));
        assertEquals(true, answer.values.get(0));
        assertTrue(new File(folder, "qr.jpg").length() > 0);
        // An empty developPersonId must make the poster download fail and resolve false.
        module.downLoadPic("https://qr.example/poster", "", "spu9", "app", folder.getPath(), "bad.jpg", answer);
        assertTrue(Host.pumpUntil(() -> answer.values.size() == 2, 5000));
        assertEquals(false, answer.values.get(1));
        posters.stop();

        server.redirect();
        // The hot-update server serves the file as package doc; a true answer and the file under
        // SaveCodePaths.saveDir are expected.
        server.put("doc", "1", "1", new byte[100]);
        module.downloadFile("https://files.example/packs/doc.zip", "doc.zip", answer);
        assertTrue(Host.pumpUntil(() -> answer.values.size() == 3, 5000));
        assertEquals(true, answer.values.get(2));
        assertTrue(new File(SaveCodePaths.saveDir, "doc.zip").exists());

        // With storage write denied and a rationale due, downloadFile must request the permission
        // and resolve nothing, so the answer count stays at three.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        module.downloadFile("https://files.example/packs/doc.zip", "doc2.zip", answer);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(3, answer.values.size());
    }

    /**
     * Opens the server QR code screen for the given type, with fixed values for the other
     * arguments, and checks that it was this screen that started.
     */
    private ServerQrCodeActivity serverQrCode(String type) throws Exception {
        module.startToServerQrCodeActivity("http://127.0.0.1/qr.png", "扫码关注", "http://127.0.0.1/a.png", type,
                "张三", "西单营业厅", "https://share.example/s/1");
        return opened(ServerQrCodeActivity.class);
    }

    @Test
    public void serverQrCodeScreensTitleSaveAndShare() throws Exception {
        // Each row pairs a type with the title the screen must show; a type outside the first
        // three, such as OTHER, gets the fourth title.
        String[][] titles = {{"LIST", "终端二维码"}, {"SERVE", "服务二维码"}, {"H5", "H5二维码"}, {"OTHER", "活动二维码"}};
        for (String[] title : titles) {
            ServerQrCodeActivity screen = serverQrCode(title[0]);
            assertEquals(title[1], ((TextView) screen.findViewById(R.id.txt_qr_code_name)).getText().toString());
        }
        // ACTIVE_1 must open HuodongQrCodeV2Activity instead of the server QR code screen.
        module.startToServerQrCodeActivity("u", "t", "p", "ACTIVE_1", "n", "h", "s");
        assertEquals(HuodongQrCodeV2Activity.class.getName(), Host.nextStarted().getComponent().getClassName());

        ServerQrCodeActivity list = serverQrCode("LIST");
        int before = saved(SaveCodePaths.basePath).length;
        // Saving must add one PNG under SaveCodePaths.basePath, show the save toast and report
        // click code 1050007 to JS.
        list.findViewById(R.id.txt_baocun).performClick();
        assertEquals("图片已保存至 内存卡/com.unicom.wohall目录", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, saved(SaveCodePaths.basePath).length);
        assertTrue(ShadowCatalystInstanceImpl.calls.toString().contains("[\"AndroidClick\",\"1050007\"]"));

        list.findViewById(R.id.txt_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The xiaochengxu option must record the share link as wxPath; after the popup is opened
        // again, the pengyouquan option must record a share whose image file exists on disk.
        popup.getContentView().findViewById(R.id.xiaochengxu).performClick();
        HashMap<String, Object> mini = Platform.shared.get(0);
        assertEquals("https://share.example/s/1", mini.get("wxPath"));
        list.findViewById(R.id.txt_share).performClick();
        popup.getContentView().findViewById(R.id.pengyouquan).performClick();
        HashMap<String, Object> moments = Platform.shared.get(1);
        assertEquals("WechatMoments", moments.get("platform"));
        assertTrue(new File((String) moments.get("imagePath")).exists());

        // For an H5 code, the popup's save option must copy the share link to the clipboard, and
        // xiaochengxu must record shareType 4.
        ServerQrCodeActivity h5 = serverQrCode("H5");
        h5.findViewById(R.id.txt_share).performClick();
        View popupView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popupView.findViewById(R.id.save).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/s/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        h5.findViewById(R.id.txt_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xiaochengxu).performClick();
        assertEquals(4, Platform.shared.get(2).get("shareType"));
    }

    @Test
    public void campaignScreensSaveTheirCards() throws Exception {
        module.startToServerQrCodeActivity("http://127.0.0.1/qr.png", "tip", "http://127.0.0.1/a.png", "ACTIVE_H5_1",
                "活动", "厅", "https://share.example/s/2");
        HuodongQrCodeV2Activity v2 = opened(HuodongQrCodeV2Activity.class);
        // The V2 campaign screen saves into SaveCodePaths.savePath.
        int before = saved(SaveCodePaths.savePath).length;
        v2.findViewById(R.id.txt_baocun).performClick();
        assertEquals(before + 1, saved(SaveCodePaths.savePath).length);

        // HuodongQrCodeActivity is started directly with its two image URLs, and its save goes
        // into basePath instead.
        HuodongQrCodeActivity card = Host.start(new Intent(page, HuodongQrCodeActivity.class)
                .putExtra("activeImgUrl", "http://127.0.0.1/a.png").putExtra("wxQrCodeUrl", "http://127.0.0.1/q.png"));
        before = saved(SaveCodePaths.basePath).length;
        card.findViewById(R.id.txt_baocun).performClick();
        assertEquals(before + 1, saved(SaveCodePaths.basePath).length);
    }

    @Test
    public void posterScreensShowLabelsSaveAndShare() throws Exception {
        // The labels string is split on commas into 5G, an empty entry and a third label; the
        // empty middle entry hides ll_item1 while the first item stays visible, and txt_item2
        // shows the last entry.
        module.startToJiaQianActivity("套餐A", "99", "199", "http://127.0.0.1/q.png", "5G,,不限量");
        JiaQianActivity jiaQian = opened(JiaQianActivity.class);
        int before = saved(SaveCodePaths.saveDir).length;
        assertEquals("套餐A", ((TextView) jiaQian.findViewById(R.id.txt_spuName)).getText().toString());
        assertEquals(View.VISIBLE, jiaQian.findViewById(R.id.ll_item0).getVisibility());
        assertEquals(View.GONE, jiaQian.findViewById(R.id.ll_item1).getVisibility());
        assertEquals("不限量", ((TextView) jiaQian.findViewById(R.id.txt_item2)).getText().toString());
        jiaQian.findViewById(R.id.txt_baocun).performClick();
        assertEquals(before + 1, saved(SaveCodePaths.saveDir).length);

        // The last argument is the spu id, which must be reported along with click code 1050019
        // when ll_wx is tapped.
        module.startToShareActivity("http://127.0.0.1/p.png", "99元", "套餐A", "http://127.0.0.1/q.png", "5G", "spu7");
        ShareActivity share = opened(ShareActivity.class);
        share.findViewById(R.id.ll_wx).performClick();
        assertTrue(ShadowCatalystInstanceImpl.calls.toString().contains("[\"AndroidClick\",\"1050019,spu7\"]"));
        assertTrue(new File((String) Platform.shared.get(0).get("imagePath")).exists());

        module.startToShareHuoDongActivity("http://127.0.0.1/p.png");
        SharePosterActivity poster = opened(SharePosterActivity.class);
        // This is the second share in the test, so two recorded shares are expected in all.
        poster.findViewById(R.id.ll_pyq).performClick();
        assertEquals(2, Platform.shared.size());
    }
}
