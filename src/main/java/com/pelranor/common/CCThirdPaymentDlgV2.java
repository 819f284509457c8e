/*
 * Shows a two-option payment dialog that chooses between the ZFB and WX infull types and displays
 * a price. The constructor takes a three-element config: the layout order, an activity flag and
 * the price. onCreate builds the view through CreateSugZFBPayView. That method stores one handler
 * per option in click[]; each handler moves the highlight and sets m_iInfullTypeSelect. The pay
 * button reports that selection to the listener, and the close button and back key report a
 * cancel. CancelClickAndAutoDismissBeforeShow, called before show, switches to a no-control mode.
 * That mode preselects a type, blocks taps, and reports -1 after a delay.
 */
package com.pelranor.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class CCThirdPaymentDlgV2 extends Dialog {

    private CCThirdPaymentDlg.PayDlgListener	mPayDlgListener = null;
    /**
     * Only the value 2 swaps the options so WX comes first. Any other value keeps ZFB first, but
     * only 1 gets the config-1 tip rules.
     */
    private int m_iConfig=1;
    private int m_iZfbActivity=0;  //1表示活动,
    private int m_iPrice=0;  //支付多少钱
    /**
     * The type passed to OnBtnPay. It stays 0 until CreateSugZFBPayView runs.
     */
    private  int m_iInfullTypeSelect=0;
    /**
     * Slot i matches view tp2id_select_i. The array is reordered in place when m_iConfig is 2.
     */
    int[] infullTypes={CCAndroidApiSdk.INFULL_TYPE_ZFB,CCAndroidApiSdk.INFULL_TYPE_WX};
    private interface ImageClickListener{
        void OnClick();
    }
    /**
     * Stays null until CreateSugZFBPayView fills it, so the no-control branch in onCreate relies
     * on that call coming first.
     */
    ImageClickListener[] click={null,null};


    /**
     * Keeps the original listener while no-control mode hides it from the button handlers.
     */
    private CCThirdPaymentDlg.PayDlgListener mReplacedPayDlgListener=null;
    /**
     * Read at field initialisation, before any reorder, so the default is ZFB.
     */
    private int mChoseType=infullTypes[0];
    private boolean mNoControl=false;



    /**
     * config needs at least three elements, or this throws ArrayIndexOutOfBoundsException.
     */
    public CCThirdPaymentDlgV2(Context ctx, int[] config, CCThirdPaymentDlg.PayDlgListener listener){
        super(ctx);
        m_iConfig=config[0];
        m_iZfbActivity=config[1];
        m_iPrice=config[2];
        System.out.println("@log CCThirdPaymentDlgV2:m_iConfig="+m_iConfig+",m_iZfbActivity="+m_iZfbActivity+",m_iPrice="+m_iPrice);
        mPayDlgListener = listener;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    private ImageView getImageView(String id){
        return (ImageView)findViewById(CCRTools.getID(getContext(), id));
    }

    /**
     * listener must be non-null. It is called only when the view is clicked, not when it is wired.
     */
    private ImageView getImageView(String id,final ImageClickListener  listener){
        ImageView view=(ImageView)findViewById(CCRTools.getID(getContext(), id));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick();
            }
        });
        return view;
    }

    private void CreateSugZFBPayView(){
        {
            TextView tvPrice = (TextView) this.findViewById(CCRTools.getID(getContext(), "tp2id_price"));
            if (tvPrice != null) {
                tvPrice.setText(m_iPrice+"");
            }
        }
        String[] str_images = {"tp2_czfb", "tp2_cwx"};
        // Example: with config 2, tp2id_select_0 shows tp2_cwx and selecting it reports
        // INFULL_TYPE_WX.
        if (m_iConfig == 2) {
            str_images[0] = "tp2_cwx";
            str_images[1] = "tp2_czfb";
            infullTypes[0]=CCAndroidApiSdk.INFULL_TYPE_WX;
            infullTypes[1]=CCAndroidApiSdk.INFULL_TYPE_ZFB;
        }
        click[0] = new ImageClickListener() {
            @Override
            public void OnClick() {
                getImageView("tp2id_0_light").setVisibility(View.VISIBLE);
                getImageView("tp2id_1_light").setVisibility(View.INVISIBLE);
                getImageView("tp2id_pay").setClickable(true);
                m_iInfullTypeSelect=infullTypes[0];
            }
        };

        click[1] = new ImageClickListener() {
            @Override
            public void OnClick() {
                getImageView("tp2id_0_light").setVisibility(View.INVISIBLE);
                getImageView("tp2id_1_light").setVisibility(View.VISIBLE);
                getImageView("tp2id_pay").setClickable(true);
                m_iInfullTypeSelect=infullTypes[1];
            }
        };

        this.getImageView("tp2id_close", new ImageClickListener() {
            @Override
            public void OnClick() {
                OnBtnCancle();
            }
        });

        ImageView iviewZFBTip=this.getImageView("tp2id_0_tip");
        ImageView iviewWXTip=this.getImageView("tp2id_1_tip");

        // With config 1, the WX tip is hidden, and the ZFB tip shows tp2_zfb_act when the activity
        // flag is 1. With any other config, the WX tip is visible only when the flag is 1.
        if  (m_iConfig == 1) {
            iviewWXTip.setVisibility(ImageView.INVISIBLE);
            if (m_iZfbActivity==1){
                iviewZFBTip.setImageResource(CCRTools.getDrawable(getContext(), "tp2_zfb_act"));
            }
        }else{
            if (m_iZfbActivity==1){
                iviewWXTip.setVisibility(ImageView.VISIBLE);
            }else{
                iviewWXTip.setVisibility(ImageView.INVISIBLE);
            }

        }

        getImageView("tp2id_0_light").setVisibility(View.INVISIBLE);
        getImageView("tp2id_1_light").setVisibility(View.INVISIBLE);
        {
            ImageView image_select_0 = this.getImageView("tp2id_select_0", click[0]);
            image_select_0.setImageResource(CCRTools.getDrawable(getContext(), str_images[0]));
        }
        {
            ImageView image_select_1 = getImageView("tp2id_select_1",click[1]);
            image_select_1.setImageResource(CCRTools.getDrawable(getContext(), str_images[1]));
        }

        // The pay button starts unclickable. The lines below enable it as soon as slot 0 is
        // preselected.
        this.getImageView("tp2id_pay", new ImageClickListener() {
            @Override
            public void OnClick() {
                OnBtnPay();
            }
        }).setClickable(false);



        // Does the same as click[0], so the first listed type is already selected when the dialog
        // appears.
        getImageView("tp2id_0_light").setVisibility(View.VISIBLE);
        getImageView("tp2id_1_light").setVisibility(View.INVISIBLE);
        getImageView("tp2id_pay").setClickable(true);
        m_iInfullTypeSelect=infullTypes[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(dw);
        setContentView(CCRTools.getLayout(getContext(), "thirdpaymentv2"));

        CreateSugZFBPayView();

        // Looks for the slot whose type equals mChoseType. If neither slot matches, the slot-0
        // preselection stays.
        if (mNoControl){
            for (int i = 0; i < 2; i++) {
                if (mChoseType == infullTypes[i]) {
                    click[i].OnClick();
                    break;
                }
            }
            // Every tap target is disabled and close is hidden, so only the delayed runnable ends
            // the dialog. The back key still dismisses it, but OnBtnCancle then finds a null
            // listener and reports nothing.
            this.getImageView("tp2id_select_0").setClickable(false);
            this.getImageView("tp2id_select_1").setClickable(false);
            this.getImageView("tp2id_pay").setClickable(false);
            this.getImageView("tp2id_close").setClickable(false);
            this.getImageView("tp2id_close").setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.OnBtnCancle();
    }

    public void OnBtnCancle() {
        if(mPayDlgListener != null) {
            mPayDlgListener.OnBtnCancle();
        }
        this.dismiss();
    }

    /**
     * Reports m_iInfullTypeSelect, the last slot chosen or the slot-0 default.
     */
    public void OnBtnPay() {
        if (mPayDlgListener != null) {
            mPayDlgListener.OnBtnPay(m_iInfullTypeSelect);
        }
        this.dismiss();
    }

    /**
     * Any exception from show is swallowed. Decor padding is zeroed after showing so the content
     * reaches the window edges.
     */
    public void show(){
        try {
            super.show();
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(attributes);
        }
        catch (Exception e){
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must run before show, because onCreate reads mNoControl. The delay, in milliseconds, counts
     * from this call, not from show. The listener must be non-null here, because the runnable
     * calls it. Example: with delay 2000, about 2 s later the original listener gets OnBtnPay(-1)
     * and the dialog closes.
     */
    public void CancelClickAndAutoDismissBeforeShow(int delay, int iInfullTypeChosen){
        mNoControl=true;
        mChoseType=iInfullTypeChosen;
        mReplacedPayDlgListener=mPayDlgListener;
        mPayDlgListener=null;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                mReplacedPayDlgListener.OnBtnPay(-1);
                CCThirdPaymentDlgV2.this.dismiss();
            }
        };
        mainHandler.postDelayed(myRunnable, delay);
    }
}
