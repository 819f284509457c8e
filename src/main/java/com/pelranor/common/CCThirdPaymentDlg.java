/*
 * Shows a payment-method chooser dialog whose buttons are set by a digit string. Position i in the
 * string fills view dialog_(i+1) with an image picked by that digit. Tapping that view reports the
 * same digit to PayDlgListener and then dismisses the dialog. The close view and the back key
 * report a cancel instead. One OnBtnListener serves every button. It matches the tapped view by
 * looking up view IDs by name through CCRTools.
 */
package com.pelranor.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class CCThirdPaymentDlg extends Dialog {
    /**
     * Indexed by each digit of the button-order string, so only digits 0 to 4 select an image.
     */
    private static String[]		imageSrc = {
            "ddz_czfs_bg","ddz_czfs_zfb","ddz_czfs_yhk",
            "ddz_czfs_wzf","ddz_czfs_czk"};
    private OnBtnListener mBtnListener = null;
    private PayDlgListener	mPayDlgListener = null;
    private Context mcontext = null;
    private String mBtnOrder = null;
    private String mStrTitle = "";

    /**
     * strBtnOrder must hold only digits. requestFeature has to run here, before onCreate sets the
     * content, because Android rejects window features requested after content is added.
     */
    public CCThirdPaymentDlg(Context ctx, String strBtnOrder, String title, PayDlgListener listener){
        super(ctx);
        mcontext = ctx;
        mPayDlgListener = listener;
        mStrTitle = title;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mBtnOrder = strBtnOrder;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        System.out.println("CCThirdPaymentDlg() onCreate");
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(dw);

        // The layout must contain dialog_close and dialog_1 up to dialog_N, where N is the order
        // length. Otherwise findViewById returns null and the calls below throw.
        setContentView(CCRTools.getLayout(getContext(), "thirdpayment"));
        mBtnListener = new OnBtnListener(this);

        ImageView cancle = (ImageView)findViewById(CCRTools.getID(getContext(), "dialog_close"));
        cancle.setScaleX(1.0f);
        cancle.setScaleX(1.0f);
        cancle.setOnClickListener(mBtnListener);
        cancle.setOnTouchListener(mBtnListener);

        // each digit of mBtnOrder picks the image shown on the next button
        char btnType[] = mBtnOrder.toCharArray();
        int	iBtnPos = 1;
        for(char type : btnType) {
            ImageView item = (ImageView)findViewById(CCRTools.getID(getContext(), "dialog_"+iBtnPos));
            // Example: order "31" puts ddz_czfs_wzf on dialog_1 and ddz_czfs_zfb on dialog_2.
            item.setImageResource(CCRTools.getDrawable(getContext(), imageSrc[type - '0']));
            item.setOnClickListener(mBtnListener);
            item.setOnTouchListener(mBtnListener);
            item.setScaleX(1.0f);
            item.setScaleY(1.0f);
            iBtnPos++;
        }
        System.out.println("CCThirdPaymentDlg() onCreate end:"+cancle);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.OnBtnCancle();
    }

    /**
     * The listener is told before dismiss runs.
     */
    public void OnBtnPay(int iBtnFlag) {
        if (mPayDlgListener != null) {
            mPayDlgListener.OnBtnPay(iBtnFlag);
        }
        this.dismiss();
    }

    public void OnBtnCancle() {
        if(mPayDlgListener != null) {
            mPayDlgListener.OnBtnCancle();
        }
        this.dismiss();
    }

    public class OnBtnListener implements View.OnClickListener, View.OnTouchListener {
        private CCThirdPaymentDlg mdlgParent = null;

        public OnBtnListener(CCThirdPaymentDlg dlg) {
            super();
            mdlgParent = dlg;
        }

        public void onClick(View view) {
            if (view.getId() == (CCRTools.getID(CCThirdPaymentDlg.this.getContext(), "dialog_close"))) {
                if(mdlgParent != null)
                {
                    mdlgParent.OnBtnCancle();
                }
            }
            else {
                char btnType[] = mBtnOrder.toCharArray();
                // Only dialog_1 to dialog_6 are matched. A matched position past the end of the
                // order string reports nothing. Example: order "31" and a tap on dialog_2 gives
                // i=1, so OnBtnPay(1) is called.
                for(int i = 0; i <6 ; i++) {
                    if(view.getId() == (CCRTools.getID(CCThirdPaymentDlg.this.getContext(), "dialog_"+(i+1))) ) {
                        if(mdlgParent != null && i < btnType.length) {
                            mdlgParent.OnBtnPay(btnType[i] - '0');
                        }
                        break;
                    }
                }
            }
        }


        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so onClick still fires.
            return false;
        }
    }

    /**
     * OnBtnPay gets the digit from the order string in this dialog. In CCThirdPaymentDlgV2 it gets
     * an infull type code, or -1 from the auto-dismiss path.
     */
    public interface PayDlgListener
    {
        public void OnBtnPay(int iBtnFlag);
        public void OnBtnCancle();
    }
}
