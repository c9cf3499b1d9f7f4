/*
 * Builds Android dialogs in code: a non-cancelable loading spinner, an exit confirmation, a
 * two-button dialog whose texts come from an XML asset, and a network error prompt. All layouts
 * read the static style fields below and size their column to nine tenths of
 * SystemUtils.getScreenWidth. Button presses go through the listener classes, which run a Callback
 * and then dismiss. showConfiguredDialog parses the asset, fills in point counts from the engine
 * and DaSwitcher, and hands off to showTwoButtonDialog.
 */
package com.fentalix.da.wrapper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public final class DialogHelper {

	/**
	 * Public mutable style settings that every dialog here reads while it is being built, so
	 * changing one affects only dialogs created afterwards. Text sizes go to setTextSize and so
	 * are in scaled pixels; backgrounds are drawable resource ids.
	 */
	public static int textSize = 18;
	public static int textColor = Color.WHITE;
	public static int titleBackground = android.R.drawable.title_bar;
	
	public static int messageTextSize = 18;
	public static int messageTextColor = Color.WHITE;
	public static int dialogBackground = android.R.drawable.dialog_frame;
	
	public static int buttonBackground = android.R.drawable.btn_default;
	public static int buttonTextSize = 18;
	public static int buttonTextColor = Color.BLACK;
	
	@SuppressWarnings("deprecation")
	public static Dialog showLoadingDialog(Context context){
		Dialog dialog = new Dialog(context);
		
		// Back presses and outside taps cannot close this dialog, so the caller must keep the
		// returned Dialog and dismiss it itself.
		dialog.setCancelable(false);
		
		Window window = dialog.getWindow();
		// requestFeature must run before setContentView, which is why the window is configured
		// first. The empty ColorDrawable makes the window background transparent, so only the
		// layout's own backgrounds show.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		
		// Multiplying before dividing keeps integer precision: a 1080 px wide screen gives
		// 1080*9/10 = 972 px, and a 1079 px screen gives 971.
		int width = SystemUtils.getScreenWidth(context)*9/10;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutParams lp = new LayoutParams(width,height);
		ll.setLayoutParams(lp);
		
		LinearLayout llOuter = new LinearLayout(context);
		llOuter.setOrientation(LinearLayout.VERTICAL);
		llOuter.setGravity(Gravity.CENTER);
		// The same params object serves both the column and the inner box, so both get the 90%
		// width.
		llOuter.setLayoutParams(lp);
		llOuter.setBackgroundResource(dialogBackground);
		
		ProgressBar pb = new ProgressBar(context);
		LinearLayout.LayoutParams lpOp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pb.setLayoutParams(lpOp);
		pb.setPadding(20, 10, 0, 10);
		
		TextView tv = new TextView(context);
		tv.setTextSize(textSize);
		tv.setTextColor(textColor);
		tv.setText("请稍后...");
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(titleBackground);
		tv.setPadding(10, 10, 20, 10);
		
		ll.addView(tv);
		llOuter.addView(pb);
		ll.addView(llOuter);
		
		LayoutParams lpDg = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpDg.gravity = Gravity.CENTER;
		
		dialog.setContentView(ll, lpDg);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Shows a title, the optional productView and side-by-side exit and cancel buttons. Exit
	 * finishes the Activity, so context must be an Activity. The dialog is left cancelable and
	 * nothing is returned.
	 */
	@SuppressWarnings("deprecation")
	public static void showExitConfirmDialog(Context context,View productView){
		Dialog dialog = new Dialog(context);
		
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		int width = SystemUtils.getScreenWidth(context)*9/10;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutParams lp = new LayoutParams(width,height);
		lp.gravity = Gravity.CENTER;
		ll.setLayoutParams(lp);
		
		LinearLayout ll2 = new LinearLayout(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll2.setBackgroundResource(titleBackground);
		
		TextView tv = new TextView(context,null);
		tv.setTextSize(textSize);
		tv.setTextColor(textColor);
		tv.setText("确定退出吗？");
		tv.setPadding(0, 0, 0, 10);
		tv.setGravity(Gravity.CENTER);
		
		ll2.addView(tv,lp2);
		
		LinearLayout ll3 = new LinearLayout(context);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		ll3.setPadding(10, 20, 10, 20);
		
		Button btn = new Button(context,null);
		btn.setTextSize(buttonTextSize);
		btn.setTextColor(buttonTextColor);
		btn.setBackgroundResource(buttonBackground);
		btn.setText("退出");
		btn.setOnClickListener(new ExitClickListener(context, dialog));
		
		Button btn2 = new Button(context,null);
		btn2.setTextSize(buttonTextSize);
		btn2.setTextColor(buttonTextColor);
		btn2.setBackgroundResource(buttonBackground);
		btn2.setText("取消");
		btn2.setOnClickListener(new DismissClickListener(dialog));
		
		ll3.addView(btn);
		ll3.addView(btn2);
		
		ViewGroup.LayoutParams lp4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll3.setLayoutParams(lp4);
		// getLayoutParams returns a LinearLayout.LayoutParams only after the button has been added
		// to ll3, so these weight changes must follow the addView calls. Weight 1 on each button
		// splits the row evenly, with a 10 px gap before the second button.
		LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams)btn.getLayoutParams();
		lp6.weight = 1;
		LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams)btn2.getLayoutParams();
		lp7.weight = 1;
		lp7.leftMargin = 10;

		ll.addView(ll2);
		
		LinearLayout llOuter = new LinearLayout(context);
		llOuter.setOrientation(LinearLayout.VERTICAL);
		llOuter.setLayoutParams(lp);
		llOuter.setBackgroundResource(dialogBackground);
		
		// productView gets a transparent background and is placed above the buttons. A view that
		// already has a parent cannot be added again, so it must arrive detached.
		if(productView != null){
			productView.setBackgroundDrawable(new ColorDrawable());
			llOuter.addView(productView);
		}
		
		llOuter.addView(ll3);
		llOuter.setPadding(10, 10, 10, 10);
		ll.addView(llOuter);
		
		dialog.setContentView(ll, lp);
		dialog.show();
	}
	
	/**
	 * Reads the asset named spec.assetName plus ".xml" and keeps the text attribute of the last
	 * title, message, pos_button and nag_button tags. It then substitutes point counts and shows a
	 * two-button dialog. The positive button opens offers through the engine, and the negative
	 * button reports a pay cancel to callback.
	 */
	public static void showConfiguredDialog(Context context, DaEngine engine, DialogSpec spec, PayCallback callback){
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream in = context.getResources().getAssets().open(spec.assetName+".xml");
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			String title = "";
			String msg = "";
			String pos = "";
			String neg = "";
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					// Tags other than these four are ignored, and a tag without a text attribute
					// yields null for that slot.
					if("title".equals(parser.getName())){
						title = parser.getAttributeValue(null, "text");
					}else if("message".equals(parser.getName())){
						msg = parser.getAttributeValue(null, "text");
					}else if("pos_button".equals(parser.getName())){
						pos = parser.getAttributeValue(null, "text");
					}else if("nag_button".equals(parser.getName())){
						neg = parser.getAttributeValue(null, "text");
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			in.close();
			
			// "#" stands for the current points, "@" for the points one use costs
			msg = msg.replaceAll("#", engine.getPoints()+"");
			// Only the message and the positive button text get substitution. With 120 current
			// points and a cost of 30, "Use @ of your # points" becomes "Use 30 of your 120
			// points".
			msg = msg.replaceAll("@", DaSwitcher.getInstance(context).getSpendPointCount(spec)+"");
			
			pos = pos.replaceAll("#", engine.getPoints()+"");
			pos = pos.replaceAll("@", DaSwitcher.getInstance(context).getSpendPointCount(spec)+"");
			
			showTwoButtonDialog(context, title, msg, pos, neg, new SystemUtils(engine, context), new PayCancelCallbackHolder(callback));
		}catch(Exception e){
			// Any failure only logs and shows no dialog. This includes a missing asset, bad XML,
			// or a null message or positive text reaching replaceAll.
			LogUtil.e("", "解析对话框文字文件标签出错，请检查："+spec.assetName+".xml");
		}
	}

	/**
	 * Shared layout for two-button prompts: a title bar, then a box holding the message and a row
	 * of two equal-width buttons. Either callback may be null, and then that button only
	 * dismisses. A back press closes the dialog without running negCallback.
	 */
	private static void showTwoButtonDialog(Context context,
			String title, String message, String posButtonText,
			String negButtonText, Callback posCallback, Callback negCallback){
		Dialog dialog = new Dialog(context);

		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable());
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		int width = SystemUtils.getScreenWidth(context)*9/10;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutParams lp = new LayoutParams(width,height);
		ll.setLayoutParams(lp);
		
		LinearLayout ll2 = new LinearLayout(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll2.setBackgroundResource(titleBackground);
		
		TextView title_txt = new TextView(context,null);
		title_txt.setTextSize(textSize);
		title_txt.setTextColor(textColor);
		title_txt.setText(title);
		title_txt.setPadding(0, 0, 0, 10);
		title_txt.setGravity(Gravity.CENTER);
		
		ll2.addView(title_txt,lp2);
		
		TextView tv = new TextView(context,null);
		tv.setTextSize(messageTextSize);
		tv.setTextColor(messageTextColor);
		tv.setText(message);
		tv.setPadding(0, 10, 0, 20);

		LinearLayout ll3 = new LinearLayout(context);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		ll3.setPadding(0, 0, 0, 10);
		
		Button btn = new Button(context,null);
		btn.setTextSize(buttonTextSize);
		btn.setTextColor(buttonTextColor);
		btn.setBackgroundResource(buttonBackground);
		btn.setText(posButtonText);
		btn.setOnClickListener(new PositiveClickListener(posCallback, dialog));
		
		Button btn2 = new Button(context,null);
		btn2.setTextSize(buttonTextSize);
		btn2.setTextColor(buttonTextColor);
		btn2.setBackgroundResource(buttonBackground);
		btn2.setText(negButtonText);
		btn2.setOnClickListener(new NegativeClickListener(negCallback, dialog));
		
		ll3.addView(btn);
		ll3.addView(btn2);
		
		ViewGroup.LayoutParams lp4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll3.setLayoutParams(lp4);
		// As in the exit dialog, these casts depend on both buttons having been added to ll3
		// first.
		LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams)btn.getLayoutParams();
		lp6.weight = 1;
		LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams)btn2.getLayoutParams();
		lp7.weight = 1;
		lp7.leftMargin = 10;

		ll.addView(ll2);
		
		LinearLayout llOuter = new LinearLayout(context);
		llOuter.setOrientation(LinearLayout.VERTICAL);
		llOuter.setLayoutParams(lp);
		llOuter.setBackgroundResource(dialogBackground);
		
		llOuter.addView(tv);
		llOuter.addView(ll3);
		
		ll.addView(llOuter);
		
		// The 90% width params are reused for the content view, so the dialog content width also
		// follows the screen width.
		dialog.setContentView(ll, lp);
		dialog.show();
	}

	public static void showNetworkErrorDialog(Context context) {
		// The settings button opens the wireless settings screen, and the null negative callback
		// makes cancel only dismiss.
		showTwoButtonDialog(context, "联网失败", "您的网络没开，请重新设置网络！", "设置", "取消", new WirelessSettingsCallback(context), null);
	}

}
