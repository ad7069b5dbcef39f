/*
 * Shows the member-centre header for the logged-in user and runs a purchase flow for VIP grades.
 * initView fills the header from app's login user and asks VipGradePresenter for the grade list,
 * which arrives in vipGradeSuccess and is kept in list. The main button opens a grade picker
 * popup, then a password popup with its own digit keyboard and a payment-method chooser. Entering
 * six digits or pressing confirm calls RechargeOrderPresenter.order, and getRechargeOrderParams
 * builds the order from the shared fields type, payWay and password. orderSuccess then hands the
 * order to Alipay or WeChat (refreshing the user through UserInfoPresenter on success) or redraws
 * the header directly.
 */
package com.welrara.facelikeapp.activity.user.vip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.BaseActivity;
import com.welrara.facelikeapp.activity.home.pay.ResetPayPasswdActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.bean.VipGrade;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.BaseInterface;
import com.welrara.facelikeapp.interfaces.onRequestListener;
import com.welrara.facelikeapp.mvp.presenter.RechargeOrderPresenter;
import com.welrara.facelikeapp.mvp.presenter.UserInfoPresenter;
import com.welrara.facelikeapp.mvp.presenter.VipGradePresenter;
import com.welrara.facelikeapp.mvp.view.IRechargeOrderView;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.mvp.view.IVipGradeView;
import com.welrara.facelikeapp.nouse.FacePayActivity;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.util.StatusBarUtils;
import com.welrara.facelikeapp.util.alipay.AliPayTools;
import com.welrara.facelikeapp.util.wechat.pay.WechatPayTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the three presenter view interfaces, so this activity supplies each presenter's URL
 * and parameters and receives its success and failure callbacks.
 */
@ContentView(R.layout.activity_vip)
public class VipActivity extends BaseActivity implements IVipGradeView, IRechargeOrderView, IUserInfoView {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.btn_back)
    private ImageView btn_back;
    @ViewInject(R.id.btn_ok)
    private TextView btn_ok;
    @ViewInject(R.id.iv_frist)
    private ImageView iv_frist;
    @ViewInject(R.id.tv_vip)
    private TextView tv_vip;
    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;
    @ViewInject(R.id.iv_face)
    private ImageView iv_face;
    @ViewInject(R.id.no_vip)
    private View no_vip;
    @ViewInject(R.id.is_vip)
    private View is_vip;
    /**
     * Holds the password popup created in showPopuWindow; showPopuwindow declares a local of the
     * same name for the grade picker, so that method's listeners act on the picker, not on this
     * field.
     */
    private PopupWindow popupWindow;
    /**
     * The digit keyboard popup; callers check isShowing before dismissing it, and showKeyBoard
     * uses the same check to avoid stacking a second keyboard.
     */
    private PopupWindow keyBoard;
    /**
     * Taken from the password popup currently on screen so showPayWay can switch between typing a
     * password and pressing the confirm button.
     */
    private LinearLayout ll_keyboard;
    private Button btn_pop_ok;
    private String money;
    private RechargeOrderPresenter rechargeOrderPresenter;
    /**
     * Set by vipGradeSuccess; when true the picker reveals the first grade tile and selects index
     * 0 instead of 1.
     */
    private boolean isFirst=false;
    /**
     * Index into list of the grade being bought: 0 to 2 from the three tiles, or list.size()-1
     * from the image tile.
     */
    private int type = 0;
    /**
     * 0, 1 or 2 as chosen in showPayWay; showPopuWindow resets it to 4 each time, a value for
     * which showPayWay marks no option.
     */
    private int payWay = 4;
    /**
     * Position in this array is the digit appended to password, so NUM_ID[7] types "7".
     */
    final int[] NUM_ID = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
            R.id.num_7, R.id.num_8, R.id.num_9};
    /**
     * Six dot views, one per password digit, matching the length of six that triggers an order.
     */
    final int[] VIEW_ID = {R.id.password_1, R.id.password_2, R.id.password_3, R.id.password_4, R.id.password_5,
            R.id.password_6};
    @Override
    protected void initView() {
        enableSupportActionBar();
        StatusBarUtils.with(this).init();
        // The member header is filled only for a nonzero grade; otherwise the layout's no_vip
        // block stays as inflated.
        if (app.getLoginUser().getVip_grade()!=0){
            is_vip.setVisibility(View.VISIBLE);
            no_vip.setVisibility(View.GONE);
            tv_name.setText(app.getLoginUser().getNickname());
            tv_time.setText("会员到期时间："+app.getLoginUser().getVip_time());
            // Grade 4 gets the luxury label and badge; any other nonzero grade gets the ordinary
            // ones.
            tv_vip.setText(app.getLoginUser().getVip_grade()==4?"豪华会员":"普通会员");
            ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(),iv_face,R.drawable.default_avatar,R.drawable.default_avatar,this);
            iv_vip.setImageResource(app.getLoginUser().getVip_grade()==4?R.drawable.vip_center_lux:R.drawable.vip_center_ord);
            btn_ok.setText("续费会员");
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade list may not have arrived yet, so this fetches it again; the picker
                // can only be built once list is filled.
                if (list == null) {
                    new VipGradePresenter(VipActivity.this).vipGrade(false);
                } else {
                    showPopuwindow();
                }
            }
        });
        // Each benefit button opens VipDescriptionActivity with its own index, 0 to 7 in the order
        // these listeners are set.
        findViewById(R.id.btn_diamond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDescriptionActivity.newIntent(VipActivity.this,0);
            }
        });
        findViewById(R.id.btn_decorate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDescriptionActivity.newIntent(VipActivity.this,1);
            }
        });
        findViewById(R.id.btn_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDescriptionActivity.newIntent(VipActivity.this,2);
            }
        });
        findViewById(R.id.btn_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDescriptionActivity.newIntent(VipActivity.this,3);
            }
        });
        findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDescriptionActivity.newIntent(VipActivity.this,4);
            }
        });
        findViewById(R.id.btn_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             VipDescriptionActivity.newIntent(VipActivity.this,5);
            }
        });
        findViewById(R.id.btn_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             VipDescriptionActivity.newIntent(VipActivity.this,6);
            }
        });
        findViewById(R.id.btn_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             VipDescriptionActivity.newIntent(VipActivity.this,7);
            }
        });
        // Initial fetch of the grade list that the picker and the order parameters depend on.
        new VipGradePresenter(this).vipGrade(false);
    }

    /**
     * Builds and shows the grade picker. It reads list at indexes 0, 1 and 2 for the three tiles
     * and the last entry for the image tile, so list must hold at least three grades; with four
     * grades the image tile maps to index 3.
     */
    private void showPopuwindow() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_vip, null);
        // Local picker popup that hides the popupWindow field inside this method.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LanUtil.setPopuwindow(popupWindow, false, getWindow(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        final TextView tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
        final TextView tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
        final TextView tv_time3 = (TextView) view.findViewById(R.id.tv_time3);
        final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        final TextView tv_money1 = (TextView) view.findViewById(R.id.tv_money1);
        final TextView tv_money2 = (TextView) view.findViewById(R.id.tv_money2);
        final TextView tv_money3 = (TextView) view.findViewById(R.id.tv_money3);
        final LinearLayout ll_goods1 = (LinearLayout) view.findViewById(R.id.ll_goods1);
        final LinearLayout goods2Found = (LinearLayout) view.findViewById(R.id.ll_goods2);
        final LinearLayout goods3Found = (LinearLayout) view.findViewById(R.id.ll_goods3);
        final TextView tv_old1 = (TextView) view.findViewById(R.id.tv_old1);
        final TextView tv_old2 = (TextView) view.findViewById(R.id.tv_old2);
        final TextView tv_old3 = (TextView) view.findViewById(R.id.tv_old3);
        final TextView tv_rmb1 = (TextView) view.findViewById(R.id.tv_rmb1);
        final TextView tv_rmb2 = (TextView) view.findViewById(R.id.tv_rmb2);
        final TextView tv_rmb3 = (TextView) view.findViewById(R.id.tv_rmb3);
        final TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        final ImageView iv_goods4 = (ImageView) view.findViewById(R.id.iv_goods4);
        // Original prices are drawn struck through next to the current price.
        tv_old1.getPaint().setAntiAlias(true);
        tv_old1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old2.getPaint().setAntiAlias(true);
        tv_old2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old3.getPaint().setAntiAlias(true);
        tv_old3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The first tile starts in the highlighted style: light background, gold and brown text.
        ll_goods1.setBackgroundResource(R.drawable.shape_fffcee_stroke_e3ce9b);
        tv_time1.setTextColor(0xffb59652);
        tv_money1.setTextColor(0xff895b1f);
        tv_old1.setTextColor(0xffb59652);
        tv_rmb1.setTextColor(0xff895b1f);
        // Default selection is index 1; when isFirst is set it steps back to 0, the first tile
        // becomes visible and the two spacer views are removed.
        type = 1;
        if (isFirst) {
            type--;
            ll_goods1.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_space1).setVisibility(View.GONE);
            view.findViewById(R.id.ll_space2).setVisibility(View.GONE);
        }

        // The total label always shows the price of list[type].
        tv_money.setText("¥" + list.get(type).getPrice());
        // Each tile click stores its index in type, updates the total, highlights its own views
        // and resets the other two tiles to the grey and red defaults; the three listeners differ
        // only in which tile is highlighted.
        ll_goods1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                tv_money.setText("¥" + list.get(type).getPrice());
                ll_goods1.setBackgroundResource(R.drawable.shape_fffcee_stroke_e3ce9b);
                tv_time1.setTextColor(0xffb59652);
                tv_money1.setTextColor(0xff895b1f);
                tv_old1.setTextColor(0xffb59652);
                tv_rmb1.setTextColor(0xff895b1f);
                goods2Found.setBackgroundResource(R.drawable.shape_stroke_dd);
                tv_time2.setTextColor(0xff666666);
                tv_money2.setTextColor(0xffff5339);
                tv_old2.setTextColor(0xff666666);
                tv_rmb2.setTextColor(0xffff5339);
                goods3Found.setBackgroundResource(R.drawable.shape_stroke_dd);
                tv_time3.setTextColor(0xff666666);
                tv_money3.setTextColor(0xffff5339);
                tv_old3.setTextColor(0xff666666);
                tv_rmb3.setTextColor(0xffff5339);
            }
        });
        goods2Found.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                tv_money.setText("¥" + list.get(type).getPrice());
                goods2Found.setBackgroundResource(R.drawable.shape_fffcee_stroke_e3ce9b);
                tv_time2.setTextColor(0xffb59652);
                tv_money2.setTextColor(0xff895b1f);
                tv_old2.setTextColor(0xffb59652);
                tv_rmb2.setTextColor(0xff895b1f);
                ll_goods1.setBackgroundResource(R.drawable.shape_stroke_dd);
                tv_time1.setTextColor(0xff666666);
                tv_money1.setTextColor(0xffff5339);
                tv_old1.setTextColor(0xff666666);
                tv_rmb1.setTextColor(0xffff5339);
                goods3Found.setBackgroundResource(R.drawable.shape_stroke_dd);
                tv_time3.setTextColor(0xff666666);
                tv_money3.setTextColor(0xffff5339);
                tv_old3.setTextColor(0xff666666);
                tv_rmb3.setTextColor(0xffff5339);
            }
        });
        goods3Found.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                tv_money.setText("¥" + list.get(type).getPrice());
                goods3Found.setBackgroundResource(R.drawable.shape_fffcee_stroke_e3ce9b);
                tv_time3.setTextColor(0xffb59652);
                tv_money3.setTextColor(0xff895b1f);
                tv_old3.setTextColor(0xffb59652);
                tv_rmb3.setTextColor(0xff895b1f);
                goods2Found.setBackgroundResource(R.drawable.shape_stroke_dd);
                tv_time2.setTextColor(0xff666666);
                tv_money2.setTextColor(0xffff5339);
                tv_old2.setTextColor(0xff666666);
                tv_rmb2.setTextColor(0xffff5339);
                ll_goods1.setBackgroundResource(R.drawable.shape_stroke_dd);
                tv_time1.setTextColor(0xff666666);
                tv_money1.setTextColor(0xffff5339);
                tv_old1.setTextColor(0xff666666);
                tv_rmb1.setTextColor(0xffff5339);
            }
        });
        // The image tile picks the last grade and goes straight to the password step. That step
        // needs a payment password: without one the reset screen opens and a toast tells the user
        // none is set.
        iv_goods4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = list.size()-1;
                if (app.getLoginUser().isPaypassword()) {
                    popupWindow.dismiss();
                    showPopuWindow();
                } else {
                    ResetPayPasswdActivity.newIntent(VipActivity.this, false, true);
                    showToastMsgShort("您尚未设置支付密码");
                }
            }
        });
        // Confirm keeps whatever grade type currently points at and applies the same password
        // check as the image tile.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getLoginUser().isPaypassword()) {
                    popupWindow.dismiss();
                    showPopuWindow();
                } else {
                    ResetPayPasswdActivity.newIntent(VipActivity.this, false, true);
                    showToastMsgShort("您尚未设置支付密码");
                }
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Tile texts come from the first three grades: price, original price and title.
        tv_money1.setText("" + list.get(0).getPrice());
        tv_old1.setText("" + list.get(0).getOriginal_price());
        tv_time1.setText("" + list.get(0).getTitle());
        tv_money2.setText("" + list.get(1).getPrice());
        tv_old2.setText("" + list.get(1).getOriginal_price());
        tv_time2.setText("" + list.get(1).getTitle());
        tv_money3.setText("" + list.get(2).getPrice());
        tv_old3.setText("" + list.get(2).getOriginal_price());
        tv_time3.setText("" + list.get(2).getTitle());
        ImageLoaders.loadImage(list.get(list.size() - 1).getImage_path(), iv_goods4, R.drawable.none, R.drawable.none, null);
        // Anchored to the bottom of the activity window.
        popupWindow.showAtLocation(btn_back, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the password popup for the grade at type, stores it in the popupWindow field and
     * opens the keyboard right away.
     */
    private void showPopuWindow() {
        final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_input_password_wihtdraw, null);
        payWay = 4;
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Dismissing the popup by any route clears the typed password and closes the keyboard, so
        // the next popup starts from an empty entry.
        LanUtil.setPopuwindow(popupWindow, true, getWindow(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                password = "";
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(tv_vip, Gravity.TOP, 0, 0);

        // Dot views for this popup; they are freshly inflated each time, so no dot starts tagged
        // as filled.
        final ImageView[] show = new ImageView[VIEW_ID.length];
        for (int i = 0; i < show.length; i++) {
            show[i] = (ImageView) view.findViewById(VIEW_ID[i]);
        }
        // Tapping the entry row reopens the keyboard after it was closed; showKeyBoard does
        // nothing if it is already showing.
        view.findViewById(R.id.ll_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard(show);
            }
        });

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_to_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPayPasswdActivity.newIntent(VipActivity.this, false, false);
            }
        });
        // Saved in fields because showPayWay toggles these views on the popup that is currently
        // open.
        ll_keyboard = (LinearLayout) view.findViewById(R.id.ll_keyboard);
        btn_pop_ok = (Button) view.findViewById(R.id.btn_ok);
        final View view2 = view.findViewById(R.id.ll_payway);
        view2.setVisibility(View.VISIBLE);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayWay((TextView) view.findViewById(R.id.tv_payway), (ImageView) view.findViewById(R.id.iv_payway));
            }
        });
        // Confirm path used after choosing Alipay or WeChat. The order is placed before password
        // is cleared and the popup closed, so getRechargeOrderParams still sees the typed digits
        // if it is called during order().
        btn_pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView(null, null, false);
                if (rechargeOrderPresenter == null) {
                    rechargeOrderPresenter = new RechargeOrderPresenter(VipActivity.this);
                }
                rechargeOrderPresenter.order(payWay);
                password = "";
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                popupWindow.dismiss();
            }
        });
        final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        // Shows the price of the grade selected in the picker.
        tv_money.setText("¥" + list.get(type).getPrice());
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText("开通会员");
        showKeyBoard(show);
    }

    /**
     * Sets the alpha of the whole activity window: 1 draws it fully opaque, lower values make it
     * more transparent.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the digit keyboard as a separate bottom popup whose keys edit password and fill or
     * clear the dots in show. Typing the sixth digit places the order for the current payWay.
     */
    private void showKeyBoard(final ImageView[] show) {
        if (keyBoard != null && keyBoard.isShowing()) {
            return;
        }
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_key_board, null);
        keyBoard = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the keyboard does not take focus away from the password popup behind
        // it.
        keyBoard.setFocusable(false);
        keyBoard.showAtLocation(is_vip, Gravity.BOTTOM, 0, 0);
        for (int i = 0; i < NUM_ID.length; i++) {
            // Captured per key because the listener runs later and needs that key's digit.
            final int finalI = i;
            view.findViewById(NUM_ID[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the key's digit; after keys 1, 2, 3 password is "123".
                    password = password + finalI;
                    // Fills the first dot not yet tagged true, so dots fill left to right in step
                    // with password.
                    for (ImageView view : show) {
                        if (view.getTag() == null || !(Boolean) view.getTag()) {
                            view.setImageResource(R.drawable.point);
                            view.setTag(true);
                            break;
                        }
                    }
                    // At the sixth digit the order goes out automatically; dismissing the password
                    // popup then runs its dismiss listener, which clears password.
                    if (password.length() == 6) {
                        showLoadingView(null, null, false);
                        if (rechargeOrderPresenter == null) {
                            rechargeOrderPresenter = new RechargeOrderPresenter(VipActivity.this);
                        }
                        rechargeOrderPresenter.order(payWay);
                        keyBoard.dismiss();
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // Delete key: drops the last digit and empties the rightmost filled dot; with "123",
        // password becomes "12" and dot index 2 is cleared. Nothing happens on an empty password.
        view.findViewById(R.id.num_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = password.length();
                if (length > 0) {
                    password = password.substring(0, length - 1);
                    // Scans from the end so the most recently filled dot is the one cleared.
                    for (int i = show.length - 1; i >= 0; i--) {
                        if (show[i].getTag() != null && (Boolean) show[i].getTag()) {
                            show[i].setImageBitmap(null);
                            show[i].setTag(false);
                            return;
                        }
                    }
                }
            }
        });
        // Closes only the keyboard; the password popup stays open and its entry row can bring the
        // keyboard back.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyBoard.dismiss();
            }
        });
    }

    /**
     * Popup for choosing how to pay. The choice is stored in payWay and shown on the password
     * popup through the passed label and icon.
     */
    private void showPayWay(final TextView tv_payway, final ImageView iv_payway) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_pay_way, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(iv_face, Gravity.CENTER, 0, 0);
        ImageView iv_wallet = (ImageView) view.findViewById(R.id.iv_wallet);
        ImageView iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
        ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        // Marks the current choice: 0 wallet balance, 1 Alipay, 2 WeChat; the reset value 4 marks
        // none.
        if (payWay == 0) {
            iv_wallet.setImageResource(R.drawable.select_choice);
        } else if (payWay == 1) {
            iv_alipay.setImageResource(R.drawable.select_choice);
        } else if (payWay == 2) {
            iv_wechat.setImageResource(R.drawable.select_choice);
        }
        TextView tv_money2 = (TextView) view.findViewById(R.id.tv_money);
        // Shows the static money value held by FacePayActivity.
        tv_money2.setText("" + FacePayActivity.money);
        // Wallet payment is finished by typing the six-digit password, so the keyboard row is
        // shown and the confirm button hidden; the Alipay and WeChat choices do the reverse.
        view.findViewById(R.id.ll_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 0;
                if (keyBoard != null && keyBoard.isShowing()) {
                    keyBoard.dismiss();
                }
                tv_payway.setText("余额");
                iv_payway.setImageResource(R.drawable.pay_change2);
                ll_keyboard.setVisibility(View.VISIBLE);
                btn_pop_ok.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.ll_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 1;
                tv_payway.setText("支付宝");
                iv_payway.setImageResource(R.drawable.alipay);
                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 2;
                tv_payway.setText("微信");
                ll_keyboard.setVisibility(View.GONE);
                btn_pop_ok.setVisibility(View.VISIBLE);
                iv_payway.setImageResource(R.drawable.wechat);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected String getActivityName() {
        return "会员中心";
    }

    @Override
    public BaseInterface getBaseInterface() {
        return this;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public String getVipGradePostUrl() {
        return app.httpUrl.fl_vip_grades_get;
    }

    @Override
    public Map<String, String> getVipGradeParams() {
        return null;
    }
    /**
     * Grade list from the last successful vipGradeSuccess; null until then, and the picker,
     * password popup and order parameters all index into it.
     */
    private List<VipGrade.ListBean>list;
    @Override
    public void vipGradeSuccess(final VipGrade vipGrade,boolean isPop,boolean isFirst) {
        VipActivity.this.isFirst = isFirst;
        if (isPop) {
            showPopuwindow();
        }
        list = vipGrade.getList();
    }

    @Override
    public void vipGradeFailed() {

    }

    /**
     * Order parameters: with type 2, payWay 0 and digits 123456 the map is id=list[2].getId(),
     * pay_type=0, amount=1, pay_password=123456.
     */
    @Override
    public Map<String, String> getRechargeOrderParams() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + list.get(type).getId());
        map.put("pay_type", "" + payWay);
         // Amount is always sent as 1.
         map.put("amount","1");
        map.put("pay_password", "" + password);
        return map;
    }

    @Override
    public String getRechargeOrderPostUrl() {
        return app.httpUrl.fl_vip_addRecharge_url;
    }

    /**
     * Acts on the payWay value the presenter passes back: 1 starts Alipay, 2 starts WeChat pay, 4
     * updates the member header locally; 0 and 3 do nothing here.
     */
    @Override
    public void orderSuccess(String order, int payWay) {
        switch (payWay) {
            case 0:
                break;
            case 1:
                // Alipay receives the order string; on success a toast is shown and the user is
                // fetched again, and userInfoSuccess redraws the header.
                AliPayTools.aliPay(getActivity(), order, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        showToastMsgShort("支付成功");
                        new UserInfoPresenter(VipActivity.this).userInfo();
                    }

                    @Override
                    public void onError(String error) {
                        // Known Alipay result codes each get their own toast; any other error
                        // string gets the generic Alipay failure message.
                        if (TextUtils.equals(error, "8000")) {
                            showToastMsgShort("支付结果确认中");

                        } else if (TextUtils.equals(error, "8000")) {
                            showToastMsgShort("支付结果确认中");

                        } else if (TextUtils.equals(error, "6001")) {
                            showToastMsgShort("支付取消");

                        } else if (TextUtils.equals(error, "6002")) {
                            showToastMsgShort("网络异常");

                        } else if (TextUtils.equals(error, "5000")) {
                            showToastMsgShort("重复请求");

                        } else {
                            showToastMsgShort("支付宝支付失败");
                        }

                    }
                });
                break;
            case 2:
                // On WeChat success the user is fetched again, the same as in the Alipay branch;
                // errors are ignored.
                WechatPayTools.doWXPay(getContext(), getBaseInterface(), "YOUR_WECHAT_APP_ID", order, new onRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        new UserInfoPresenter(VipActivity.this).userInfo();
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                break;
            case 3:
                break;
            case 4:               //钱包
                // Switches to the member view without a server round trip; tv_time is not updated
                // here.
                is_vip.setVisibility(View.VISIBLE);
                no_vip.setVisibility(View.GONE);
                // Copies the bought grade onto the stored login user and saves it, so the header
                // lines below and later screens read the new grade.
                app.getLoginUser().setVip_grade(list.get(type).getVip_grade());
                app.setLoginUser();
                tv_name.setText(app.getLoginUser().getNickname());
                tv_vip.setText(app.getLoginUser().getVip_grade()==4?"豪华会员":"普通会员");
                ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(),iv_face,R.drawable.default_avatar,R.drawable.default_avatar,this);
                iv_vip.setImageResource(app.getLoginUser().getVip_grade()==4?R.drawable.vip_center_lux:R.drawable.vip_center_ord);
                btn_ok.setText("续费会员");
                break;
        }
    }

    @Override
    public void orderFailed() {

    }

    @Override
    public String getUserInfoPostUrl() {
        return app.httpUrl.fl_userinfo_url;
    }

    @Override
    public Map<String, String> getUserInfoParams() {
        return null;
    }

    /**
     * Replaces the stored login user with the fetched one and redraws the member header if the new
     * grade is nonzero.
     */
    @Override
    public void userInfoSuccess(User user) {
        // Token and the tim fields are copied from the current login user, so these values carry
        // over whatever the response holds.
        user.setToken(app.getLoginUser().getToken());
        user.setTim_id(app.getLoginUser().getTim_id());
        user.setTim_sig(app.getLoginUser().getTim_sig());
        app.setLoginUser(user);
        // Same header fill as in initView, run with the freshly fetched user.
        if (app.getLoginUser().getVip_grade()!=0){
            is_vip.setVisibility(View.VISIBLE);
            no_vip.setVisibility(View.GONE);
            tv_name.setText(app.getLoginUser().getNickname());
            tv_time.setText("会员到期时间："+app.getLoginUser().getVip_time());
            tv_vip.setText(app.getLoginUser().getVip_grade()==4?"豪华会员":"普通会员");
            ImageLoaders.loadImage(app.getLoginUser().getHeadimgurl(),iv_face,R.drawable.default_avatar,R.drawable.default_avatar,this);
            iv_vip.setImageResource(app.getLoginUser().getVip_grade()==4?R.drawable.vip_center_lux:R.drawable.vip_center_ord);
            btn_ok.setText("续费会员");
        }
    }

    @Override
    public void userInfoFailed() {

    }

    /**
     * Digits typed on the keyboard so far, up to six; cleared when the password popup is dismissed
     * and after the confirm path places an order.
     */
    private String password = "";
}
