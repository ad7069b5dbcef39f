/*
 * End-to-end Robolectric tests of the face features: uploading a face, finding people by a scanned
 * face, and paying or charging someone found that way, all driving real activities against
 * AppTest's backend. Faces are synthetic bitmaps from face(). The server's side is set directly
 * through holdFace and wallet. surfaceReady lets a preview view open its camera, and scan then
 * feeds that camera NV21 frames built by frame(). Results are checked on screen, in toasts, and in
 * the backend's balances and bills.
 */
package com.welrara.facelikeapp.face;

import static com.welrara.facelikeapp.AppTest.app;
import static com.welrara.facelikeapp.AppTest.next;
import static com.welrara.facelikeapp.AppTest.visibleTexts;
import static com.welrara.facelikeapp.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.activity.home.pay.ChargeActivity;
import com.welrara.facelikeapp.activity.home.pay.DirectionActivity;
import com.welrara.facelikeapp.activity.home.pay.FacePayActivity;
import com.welrara.facelikeapp.activity.home.pay.PayActivity;
import com.welrara.facelikeapp.activity.home.scanface.UploadArFaceActivity;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.util.camera.CameraHelperPay;
import com.welrara.facelikeapp.util.camera.MaskSurfaceViewPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import backend.Backend;
import backend.FaceApi;
import backend.PayApi;

/** Upload my face, scan a face to find people, face pay: home, pay, charge, instructions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceGraphics.JpegEncoder.class, DeviceGraphics.QuarterTurns.class})
public class FaceTest {

    @Before
    public void setUp() {
        AppTest.backend();
        // Faces held by earlier tests' users would match too.
        FaceApi.faces(Backend.store()).clear();
        // MainActivity's choice and isRegisterIn are static. The crop test sets isRegisterIn to
        // true, so resetting both here makes each test start from the same values.
        MainActivity.setChoice(0);
        MainActivity.isRegisterIn = false;
        // The phone's cameras: 0 at the back, 1 at the front.
        ShadowCamera.clearCameraInfo();
        // The ids matter: the charge test asserts that camera 1, the front one, is the last
        // opened.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // The phone's notification sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    // ------------------------------------------------------------------ my face and scanning

    @Test
    public void myUploadedFaceIsFoundWhenAnotherUserScansIt() throws Exception {
        backend.User me = AppTest.newUser("abc123");
        AppTest.signIn(me);
        // Someone else whose face looks nothing like mine.
        backend.User other = AppTest.newUser("abc123");
        holdFace(other, face(1));

        UploadArFaceActivity upload = Robolectric.buildActivity(UploadArFaceActivity.class).setup().get();
        upload.findViewById(R.id.btn_upload).performClick();
        // Uploading with no photo chosen is refused with a toast before any camera is involved.
        assertEquals("请先拍照或从相册选择正脸照片", ShadowToast.getTextOfLatestToast());
        // I take the photo with the phone's camera app, which writes it where it is asked to.
        cameraApp();
        upload.findViewById(R.id.btn_camera).performClick();
        // The activity registered by cameraApp lets the capture intent resolve, so it is recorded
        // as started for result.
        ShadowActivity.IntentForResult take = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // Writes the JPEG to the output Uri the app put into the intent, as a real camera app
        // would, before the result is delivered.
        try (OutputStream os = upload.getContentResolver().openOutputStream(take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            face(0).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result intent is empty, so the photo reaches the app only through the file written
        // above.
        shadowOf(upload).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
        upload.findViewById(R.id.btn_upload).performClick();
        // waitFor polls until the activity finishes, which the assertions after it treat as a
        // completed upload.
        waitFor(upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // me is the backend's own user object, so is_face shows the server-side effect, while the
        // login user shows the app's copy.
        assertEquals(1, me.is_face);
        assertTrue(app().getLoginUser().isface());

        // Another user points the face page's camera at me.
        AppTest.signIn(AppTest.newUser("abc123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaskSurfaceViewPay camera = main.findViewById(R.id.capture_face);
        surfaceReady(camera);
        // back=true builds the frame as the back sensor sees it, with the face turned a quarter
        // left.
        scan(camera.getCamera(), face(0), true);
        ListView list = main.findViewById(R.id.lv_scan_friend);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Exactly one match: other's face(1) is held too, but it must not pass as similar to
        // face(0).
        assertEquals(1, list.getAdapter().getCount());
        Friend found = (Friend) list.getAdapter().getItem(0);
        assertEquals(me.menber_id, found.getMenber_id());
        // The confidence is a percentage held as a string; 90 is the lowest this test accepts for
        // an identical face.
        assertTrue(Double.parseDouble(found.getConfidence()) >= 90);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(visibleTexts(row).contains("相似度: " + found.getConfidence() + "%"));
        assertEquals("找到1个相像的人", text(main, R.id.tv_scan_message));

        // Tapping the match shows who it is.
        list.performItemClick(row, 0, 0);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.txt_username);
        // The name is filled in after the dialog appears, so the test waits for the text rather
        // than reading it once.
        waitFor(() -> me.nickname.equals(name.getText().toString()));
        ShadowDialog.getLatestDialog().dismiss();

        // 重新扫描 and the other face: the new scan sends its own picture, not the first one.
        main.findViewById(R.id.btn_scan).performClick();
        // The same preview callback is driven again; if the app reused its first capture, the
        // match would still be me instead of other.
        scan(camera.getCamera(), face(1), true);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(other.menber_id, ((Friend) list.getAdapter().getItem(0)).getMenber_id());
    }

    // ------------------------------------------------------------------ face pay home

    @Test
    public void facePayHomeShowsMyPayeeId() {
        backend.User me = AppTest.newUser("abc123");
        AppTest.signIn(me);
        FacePayActivity pay = Robolectric.buildActivity(FacePayActivity.class).setup().get();
        // The shown payee number is account_id, not menber_id; waitFor allows for it being filled
        // in after setup.
        waitFor(() -> visibleTexts(pay.findViewById(R.id.ll_main)).contains("收款人走脸ID号:" + me.account_id));
        assertEquals(me.nickname, text(pay, R.id.id_username));
    }

    @Test
    public void aCameraPhotoFromTheNicknameDialogIsKeptAsCropped() throws Exception {
        AppTest.signIn(AppTest.newUser("abc123"));
        // Set before the activity is built. With it set, the test expects a dialog after setup
        // whose head image starts the photo flow.
        MainActivity.isRegisterIn = true;
        cameraApp();
        // The phone's crop app.
        ComponentName crop = new ComponentName("com.example.device", "com.example.device.Crop");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(crop);
        // The crop intent resolves only if some activity filters its action with the default
        // category and an image type.
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(crop, filter);

        FacePayActivity pay = Robolectric.buildActivity(FacePayActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.user_headimg).performClick();
        // The take-photo text is reached by position, as the first child of the popup's first row.
        TextView takePhoto = (TextView) ((ViewGroup) ((ViewGroup) latestPopup().getContentView()).getChildAt(0)).getChildAt(0);
        assertEquals("拍照", takePhoto.getText().toString());
        takePhoto.performClick();
        ShadowActivity.IntentForResult take = shadowOf(pay).getNextStartedActivityForResult();
        // Same camera-app handshake as in the upload test: the photo goes to the Uri carried in
        // the capture intent.
        try (OutputStream os = pay.getContentResolver().openOutputStream(take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            face(0).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Delivering the photo makes the app request a crop, and the next line picks up that
        // request.
        shadowOf(pay).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
        // The crop app writes the 500x500 square where it is asked to.
        ShadowActivity.IntentForResult square = shadowOf(pay).getNextStartedActivityForResult();
        try (OutputStream os = pay.getContentResolver().openOutputStream(square.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createScaledBitmap(face(0), 500, 500, true).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(pay).receiveResult(square.intent, Activity.RESULT_OK, new Intent());
        // The path saved under "face" must point at the cropped file, which is 500 wide rather
        // than the 240-wide photo.
        assertEquals(500, BitmapFactory.decodeFile(FaceLikeApplication.getStringData("face")).getWidth());
    }

    // ------------------------------------------------------------------ paying

    @Test
    public void payingAFoundUserMovesMoneyFromMyBalanceToTheirs() {
        backend.User payee = AppTest.newUser("abc123");
        // Held directly on the server, so the scan has a face to match without going through the
        // upload screen.
        holdFace(payee, face(0));
        backend.User me = AppTest.newUser("abc123");
        wallet(me, 100, "123456");
        AppTest.signIn(me);

        FacePayActivity home = Robolectric.buildActivity(FacePayActivity.class).setup().get();
        MaskSurfaceViewPay camera = home.findViewById(R.id.capture_preview);
        surfaceReady(camera);
        // ll_pay switches the home page to paying, which the title confirms; btn_ok then starts
        // scanning.
        home.findViewById(R.id.ll_pay).performClick();
        assertEquals("扫脸付款", text(home, R.id.tv_title));
        home.findViewById(R.id.btn_ok).performClick();
        // Paying uses the back camera, so the frame is built for the back sensor's turn.
        scan(camera.getCamera(), face(0), true);
        ListView list = home.findViewById(R.id.lv_ans);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(payee.nickname, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(null, 0, 0);

        PayActivity pay = next(home, PayActivity.class);
        assertEquals(payee.nickname, text(pay, R.id.tv_name));
        ((EditText) pay.findViewById(R.id.et_money)).setText("12.50");
        pay.findViewById(R.id.btn_ok).performClick();
        // No confirm key is pressed after the six digits, so the payment must go out from the
        // keypad itself.
        type(latestPopup(), "123456");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // 12.50 comes off 100, leaving 87.5. The first bill of each user shows the same move,
        // −12.5 for the payer and +12.5 for the payee.
        assertEquals(87.5, me.balance_money, 0.001);
        assertEquals(12.5, payee.balance_money, 0.001);
        assertEquals(-12.5, PayApi.bills(Backend.store(), me.menber_id).get(0).amount.doubleValue(), 0.001);
        assertEquals(12.5, PayApi.bills(Backend.store(), payee.menber_id).get(0).amount.doubleValue(), 0.001);
        // The success popup shows the amount as 12.5, not the typed 12.50.
        assertTrue(visibleTexts(latestPopup().getContentView()).containsAll(List.of("付款成功", "12.5", payee.nickname)));
    }

    // ------------------------------------------------------------------ charging

    @Test
    public void chargingAFoundPayerTakesTheirPasswordAndTheirMoney() {
        backend.User payer = AppTest.newUser("abc123");
        holdFace(payer, face(0));
        // Only the payer gets a wallet and password; me starts at 0, which the final balance of 20
        // relies on.
        wallet(payer, 50, "654321");
        backend.User me = AppTest.newUser("abc123");
        AppTest.signIn(me);

        FacePayActivity home = Robolectric.buildActivity(FacePayActivity.class).setup().get();
        MaskSurfaceViewPay camera = home.findViewById(R.id.capture_preview);
        surfaceReady(camera);
        // Charging turns to the front camera, towards the payer standing at the counter.
        home.findViewById(R.id.ll_charge).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        home.findViewById(R.id.btn_ok).performClick();
        // back=false: the front sensor's frames carry the face turned a quarter right.
        scan(camera.getCamera(), face(0), false);
        ListView list = home.findViewById(R.id.lv_ans);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);

        ChargeActivity charge = next(home, ChargeActivity.class);
        ((EditText) charge.findViewById(R.id.et_money)).setText("20");
        charge.findViewById(R.id.btn_ok).performClick();
        // The keypad that follows takes the payer's 654321, not a password of the signed-in user.
        assertEquals("请让付款方输入密码", ShadowToast.getTextOfLatestToast());
        // The payer types on a shuffled keypad: each key is found by the digit it shows.
        type(latestPopup(), "654321");
        waitFor(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
        // 50 − 20 = 30 for the payer, and 0 + 20 = 20 for me.
        assertEquals(30, payer.balance_money, 0.001);
        assertEquals(20, me.balance_money, 0.001);
        assertEquals(-20, PayApi.bills(Backend.store(), payer.menber_id).get(0).amount.doubleValue(), 0.001);
    }

    // ------------------------------------------------------------------ instructions

    @Test
    public void instructionsOfferFaceUploadOnlyWhenNoFaceIsHeld() {
        backend.User me = AppTest.newUser("abc123");
        AppTest.signIn(me);
        FacePayActivity home = Robolectric.buildActivity(FacePayActivity.class).setup().get();
        home.findViewById(R.id.title_right).performClick();
        DirectionActivity direction = next(home, DirectionActivity.class);
        assertEquals(View.VISIBLE, direction.findViewById(R.id.btn_upload_face).getVisibility());
        direction.findViewById(R.id.btn_upload_face).performClick();
        UploadArFaceActivity upload = next(direction, UploadArFaceActivity.class);
        // The default of true makes this fail if the extra is missing, so isSingle must be sent as
        // false.
        assertFalse(upload.getIntent().getBooleanExtra("isSingle", true));

        // The server now holds a face with is_face = 1; signing in again and building a fresh page
        // lets it read that and hide the button.
        holdFace(me, face(0));
        AppTest.signIn(me);
        DirectionActivity again = Robolectric.buildActivity(DirectionActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_upload_face).getVisibility());
    }

    // ------------------------------------------------------------------ rules of a payment

    @Test
    public void payRefusesAZeroAmountAndAWrongPasswordThenPaysFromTheWallet() {
        backend.User payee = AppTest.newUser("abc123");
        backend.User me = AppTest.newUser("abc123");
        wallet(me, 100, "123456");
        AppTest.signIn(me);
        Intent intent = new Intent(app(), PayActivity.class).putExtra("menber_id", payee.menber_id).putExtra("name", payee.nickname);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        EditText money = pay.findViewById(R.id.et_money);

        // Zero counts as no amount: it is refused with a toast before any keypad popup opens.
        money.setText("0");
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Null because no popup has been shown yet in this test.
        assertNull(latestPopup());

        money.setText("5");
        pay.findViewById(R.id.btn_ok).performClick();
        type(latestPopup(), "111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password moves no money and writes no bill.
        assertEquals(100, me.balance_money, 0.001);
        assertEquals(0, payee.balance_money, 0.001);
        assertTrue(PayApi.bills(Backend.store(), me.menber_id).isEmpty());

        // 支付宝 chosen, then the popup closed: the reopened popup shows the wallet and pays from it.
        pay.findViewById(R.id.btn_ok).performClick();
        // The confirm popup is read from PayActivity's popupWindow field, because the pay-way
        // chooser opened from it becomes the latest popup.
        PopupWindow confirm = ReflectionHelpers.getField(pay, "popupWindow");
        confirm.getContentView().findViewById(R.id.ll_payway).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_alipay).performClick();
        confirm.getContentView().findViewById(R.id.btn_back).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        // Clears the wrong-password toast, so the wait below stops only at a new toast, which must
        // then be the success one.
        ShadowToast.reset();
        type(latestPopup(), "123456");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 100 − 5 = 95 comes from the wallet, even though the ll_alipay way was chosen before the
        // popup closed.
        assertEquals(95, me.balance_money, 0.001);
        assertEquals(5, payee.balance_money, 0.001);
    }

    // ------------------------------------------------------------------ the device and the server's state

    private static Camera.CameraInfo cameraInfo(int facing) {
        // Only facing is set; orientation keeps its default of 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    /** A face placeholder, 240×240: 0 a light face on a dark background, 1 a dark face on a light one. */
    private static Bitmap face(int who) {
        int[] px = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Face 0 is an ellipse centred at (120,125) with radii 65×100; face 1 is wider and
                // lower, at (120,150) with radii 100×80. For example, (120,200) lies inside face
                // 0, since 0 + 0.5625 ≤ 1.
                boolean inFace = who == 0 ? sq((x - 120) / 65.0) + sq((y - 125) / 100.0) <= 1 : sq((x - 120) / 100.0) + sq((y - 150) / 80.0) <= 1;
                int eyeY = who == 0 ? 100 : 140;
                // Two eyes of radius 14 (196 = 14²) sit at x 95 and 145, and a 60×14 mouth bar
                // starts 70 below the eye line. Features show only where they fall inside the
                // face.
                boolean feature = sq(x - 95) + sq(y - eyeY) <= 196 || sq(x - 145) + sq(y - eyeY) <= 196
                        || (x >= 90 && x < 150 && y >= eyeY + 70 && y < eyeY + 84);
                // The two colour schemes are inverted: light skin on dark with dark features, and
                // dark skin on light with white features. Their scans therefore differ strongly.
                int color = who == 0 ? (feature && inFace ? Color.rgb(30, 20, 20) : inFace ? Color.rgb(240, 205, 175) : Color.rgb(40, 70, 120))
                        : (feature && inFace ? Color.rgb(250, 250, 250) : inFace ? Color.rgb(110, 70, 50) : Color.rgb(235, 230, 210));
                px[y * 240 + x] = color;
            }
        }
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, 240, 0, 0, 240, 240);
        return b;
    }

    private static double sq(double v) {
        return v * v;
    }

    /** The phone's camera app, allowed to this app. */
    private static void cameraApp() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName component = new ComponentName("com.example.device", "com.example.device.Camera");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        // addIntentFilterForActivity declares a checked exception, which is turned into an
        // AssertionError so callers need no throws clause.
        try {
            IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user's frontal face as the server keeps it after an upload. */
    private static void holdFace(backend.User u, Bitmap face) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // JPEG at quality 90, then Base64, is the form FaceApi.face is given here; the result is
        // stored under the user's menber_id.
        face.compress(Bitmap.CompressFormat.JPEG, 90, os);
        // The face map and is_face change under the store's monitor, so code locking the same
        // store never sees one without the other.
        synchronized (Backend.store()) {
            FaceApi.faces(Backend.store()).put(u.menber_id, FaceApi.face(Base64.getEncoder().encodeToString(os.toByteArray())));
            u.is_face = 1;
        }
    }

    private static void wallet(backend.User u, double balance, String payPassword) {
        // Same lock as holdFace: the balance, the password flag and the password are written
        // together.
        synchronized (Backend.store()) {
            u.balance_money = balance;
            u.is_paypassword = 1;
            u.pay_password = payPassword;
        }
    }

    /** The camera preview's surface comes up: the view opens the camera on it. */
    private static void surfaceReady(MaskSurfaceViewPay view) {
        // The view's first child is its SurfaceView, whose shadow's fake holder lets the test fire
        // surfaceChanged.
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        // 480×640 is a portrait surface, the sensor's 640×480 turned.
        holder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, 480, 640);
    }

    /**
     * The camera films the face for a little over a second: two preview frames (640×480 NV21, the
     * sensor's landscape picture, the face where the screen's scan frame is), a second apart.
     */
    private static void scan(CameraHelperPay helper, Bitmap face, boolean back) {
        // The helper keeps its Camera in a private field; the shadow of that camera fires the
        // registered preview callback.
        Camera camera = ReflectionHelpers.getField(helper, "camera");
        byte[] frame = frame(face, back);
        shadowOf(camera).invokePreviewCallback(frame);
        try {
            // Both clocks move past a second. The sleep advances wall time, and idleFor advances
            // Robolectric's looper clock and runs what was posted. The second frame therefore
            // arrives after the gap whichever clock the app measures.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static byte[] frame(Bitmap face, boolean back) {
        // NV21 needs w·h luma bytes plus w·h/2 for chroma: 640·480·3/2 = 460800.
        int w = 640, h = 480;
        int[] f = new int[240 * 240];
        face.getPixels(f, 0, 240, 0, 0, 240, 240);
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The sensor lies sideways: the face is where the screen's scan frame is, turned a
                // quarter left in the back camera's picture and a quarter right in the front's.
                int c = Color.rgb(128, 128, 128);
                // The 240×240 face fills x 48–287 and y 120–359. For the back camera, sensor pixel
                // (48,359) takes face pixel 0, the face's top-left, so the top of the face runs
                // along the left edge.
                if (x >= 48 && x < 288 && y >= 120 && y < 360) {
                    c = back ? f[(x - 48) * 240 + 359 - y] : f[(287 - x) * 240 + y - 120];
                }
                int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                // BT.601 luma; the weights sum to 1, so the value stays within 0–255. The byte
                // cast wraps values above 127, which readers undo with & 0xff.
                nv21[y * w + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                // One chroma pair per 2×2 block, taken from its top-left pixel, V first and then
                // U, at the offset JpegEncoder reads. The grey background gives 128 for Y, V and
                // U.
                if (y % 2 == 0 && x % 2 == 0) {
                    int o = w * h + y / 2 * w + x;
                    nv21[o] = (byte) Math.max(0, Math.min(255, Math.round(0.5 * r - 0.4187 * g - 0.0813 * b + 128)));
                    nv21[o + 1] = (byte) Math.max(0, Math.min(255, Math.round(-0.1687 * r - 0.3313 * g + 0.5 * b + 128)));
                }
            }
        }
        return nv21;
    }

    // ------------------------------------------------------------------ the screen

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Null when no popup has been shown, which the zero-amount check relies on.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Types the digits on the keypad popup, finding each key by the digit it shows. */
    private static void type(PopupWindow keypad, String digits) {
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        // Ids don't fix the digits, so all ten keys are read for each character; if two keys
        // showed the same digit, the last one would win.
        for (char d : digits.toCharArray()) {
            View key = null;
            for (int id : keys) {
                TextView k = keypad.getContentView().findViewById(id);
                if (k.getText().toString().equals(String.valueOf(d))) {
                    key = k;
                }
            }
            assertNotNull("no key " + d, key);
            key.performClick();
        }
    }
}
