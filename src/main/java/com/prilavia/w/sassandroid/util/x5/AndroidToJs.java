/*
 * Bridges JavaScript in an X5WebView page to native actions: methods marked @JavascriptInterface
 * are called by the page to share to WeChat or open app screens, and some results go back to the
 * page through webView.loadUrl("javascript:..."). The two share methods load the share image on a
 * worker thread and pass it to a Handler created on the calling thread, which then calls
 * WxShareUtils.shareWeb. sendToApp turns a type string into an Intent or an action. Several of its
 * branches cast mContext to Activity, so the object needs an Activity context.
 */
package com.prilavia.w.sassandroid.util.x5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.prilavia.w.sassandroid.DoubleActivity;
import com.prilavia.w.sassandroid.EPracticeActivity;
import com.prilavia.w.sassandroid.ExamActivity;
import com.prilavia.w.sassandroid.ExamDoActivity;
import com.prilavia.w.sassandroid.ExamMineRusltActivity;
import com.prilavia.w.sassandroid.ExamShenheActivity;
import com.prilavia.w.sassandroid.InfoActivity;
import com.prilavia.w.sassandroid.LoginActivity;
import com.prilavia.w.sassandroid.MailActivity;
import com.prilavia.w.sassandroid.MainActivity;
import com.prilavia.w.sassandroid.ManyActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.NoticeActivity;
import com.prilavia.w.sassandroid.PersonExamActivity;
import com.prilavia.w.sassandroid.PracticeActivity;
import com.prilavia.w.sassandroid.QuestionTypeActivity;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.UserInfoActivity;
import com.prilavia.w.sassandroid.XuexiPaihangActivity;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.dialog.DialogKefu;
import com.prilavia.w.sassandroid.util.BitmapUtil;
import com.prilavia.w.sassandroid.util.FaceUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.view.DialogFaceExam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidToJs {
	//Java调用JS
	//js交互接口
	private Context mContext;
	/**
	 * Receives the javascript: callbacks sent back from the face-check flow in sendToApp.
	 */
	X5WebView webView;

	public AndroidToJs(Context context,X5WebView webView) {
		this.mContext = context;
		this.webView = webView;
	}
	/**
	 * Shared by share and shareToMoment, and each call replaces it. The worker thread reads the
	 * field only when it finishes, so it posts to whichever handler is current at that moment.
	 */
	Handler handlerUI;
	/**
	 * Set only in the examCheckPhoto branch. It stays null when mContext is not a MainActivity;
	 * the face dialog is then shown but not handed to the activity.
	 */
	BaseActivity baseActivity = null;
	/**
	 * 微信分享
	 * @param title 标题
	 * @param content 内容
	 * @param imgUrl 图片路径
	 * @param url  链接
     */
	@JavascriptInterface
	public void share(String title,String content,String imgUrl,String url){
		Toast.makeText(mContext,"微信启动中",Toast.LENGTH_SHORT).show();
		// A Handler built with no argument binds to the Looper of the thread that calls share, so
		// shareWeb runs on that thread and not on the worker below.
		handlerUI = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The worker only ever sends what == 1. The bitmap is forwarded as is, whether or
				// not it is null.
				if(msg.what == 1){
					Bitmap bitmap = (Bitmap) msg.obj;
					if(bitmap!=null){
						WxShareUtils.shareWeb(mContext,MyApplication.wx_appid,url, title, content, bitmap,false);
					}else {
						WxShareUtils.shareWeb(mContext,MyApplication.wx_appid,url, title, content, null,false);
					}
				}
			}
		};
		// Fetching and compressing the image run off the calling thread. Any exception from either
		// step leaves bitmap null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap=null;
				try {
					bitmap = BitmapUtil.compressImage(ImageLoaderUtils.getInstance(mContext).getBitmap(imgUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Falls back to the bundled i_share drawable, so a missing or unreadable imgUrl
				// still yields a thumbnail.
				if(bitmap==null){
					bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.i_share);
				}
				if(handlerUI!=null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bitmap;
					handlerUI.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * 微信分享朋友圈
	 * @param title
	 * @param content
	 * @param imgUrl
	 * @param url
     */
	@JavascriptInterface
	public void shareToMoment(String title,String content,String imgUrl,String url){
		Toast.makeText(mContext,"微信启动中",Toast.LENGTH_SHORT).show();
		handlerUI = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					Bitmap bitmap = (Bitmap) msg.obj;
					if(bitmap!=null){
						WxShareUtils.shareWeb(mContext,MyApplication.wx_appid,url, title, content, bitmap,true);
					}else {
						WxShareUtils.shareWeb(mContext,MyApplication.wx_appid,url, title, content, null,true);
					}
				}
			}
		};
		// Same flow as share, except that shareWeb gets true as its last argument and there is no
		// drawable fallback. When loading fails, null is sent as the bitmap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap=null;
				try {
					bitmap = BitmapUtil.compressImage(ImageLoaderUtils.getInstance(mContext).getBitmap(imgUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(handlerUI!=null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bitmap;
					handlerUI.sendMessage(msg);
				}
			}
		}).start();

	}
	/**
	 *点击跳转到app页面
	 */
	@JavascriptInterface
	public void sendToApp(String type){
		// type must be non-null: equals tests return false on null, but the first startsWith test
		// would throw. Branches are tried in order and only the first match runs.
		if("exam".equals(type)){
			Intent intent=new Intent(mContext, ExamActivity.class);
			mContext.startActivity(intent);
		}else if("userinfo".equals(type)){
			// Started for a result with request code 10, so the hosting Activity receives the
			// outcome in onActivityResult.
			Intent intent=new Intent(mContext, UserInfoActivity.class);
			((Activity)mContext).startActivityForResult(intent,10);
		}else if("pointMail".equals(type)){
			Intent intent=new Intent(mContext, MailActivity.class);
			((Activity)mContext).startActivity(intent);
		}else if("notice".equals(type)){
			Intent intent=new Intent(mContext, NoticeActivity.class);
			mContext.startActivity(intent);
		}else if("shenhe".equals(type)){
			Intent intent=new Intent(mContext, ExamShenheActivity.class);
			mContext.startActivity(intent);
		}else if("zhishiku".equals(type)){//知识库
			Intent intent=new Intent(mContext, InfoActivity.class);
			mContext.startActivity(intent);
		}else if("xunlianchang".equals(type)){//训练场
            Intent intent=new Intent(mContext, QuestionTypeActivity.class);
            intent.putExtra("from",1);
            mContext.startActivity(intent);
        }else if("meiriyikao".equals(type)){//每日一考
            Intent intent=new Intent(mContext, EPracticeActivity.class);
            mContext.startActivity(intent);
        }else if("meiriyilian".equals(type)){//每日一练
            Intent intent=new Intent(mContext, PersonExamActivity.class);
			intent.putExtra("questionTypeId",0);
            mContext.startActivity(intent);
        }else if("exitLogin".equals(type)){
			// Logging out removes the stored userId and deletes the JPush alias with sequence 0.
			// It then opens the login screen and finishes the current Activity.
			SharedPreferencesUtil.remove(mContext, "userInfo", "userId");
			// 删除别名
			JPushInterface.deleteAlias(mContext, 0);
			Intent intent=new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
		}else if(type.startsWith("lianxi_")){//练习跳转到专项练习
			// Format lianxi_<id>: "lianxi_5" gives questionTypeId 5. A value with no id part is
			// ignored, and a non-numeric id throws NumberFormatException from parseInt, which is
			// not caught here.
			String[] t = type.split("_");
			if(t.length>1){
				int questionTypeId=Integer.parseInt(t[1]);
				Intent intent=new Intent(mContext, PracticeActivity.class);
				intent.putExtra("questionTypeId",questionTypeId);
				mContext.startActivity(intent);
			}
		}else if("jingjichang".equals(type)){//竞技场
			Intent intent=new Intent(mContext, DoubleActivity.class);
			intent.putExtra("questionTypeId",0);
			// MyApplication.userInfoDetail must already be set; its question types are passed in
			// string form.
			intent.putExtra("questionTypes",MyApplication.userInfoDetail.getQuestionTypes()+"");
			mContext.startActivity(intent);
		}else if("duorenduizhan".equals(type)){//多人竞技
			Intent intent=new Intent(mContext, ManyActivity.class);
			intent.putExtra("questionTypeId",0);
			intent.putExtra("questionTypes",MyApplication.userInfoDetail.getQuestionTypes()+"");
			mContext.startActivity(intent);
		}else if("cuotiben".equals(type)){//错题本
			Intent intent=new Intent(mContext, QuestionTypeActivity.class);
			intent.putExtra("from",7);
			mContext.startActivity(intent);
		}else if(type.startsWith("zhuanxiangkaoshi_0")){//正式考试
			Intent intent=new Intent(mContext, ExamActivity.class);
			mContext.startActivity(intent);
		}else if(type.startsWith("zhuanxiangkaoshi_1")){//测试考试
			Intent intent=new Intent(mContext, ExamActivity.class);
			intent.putExtra("tab",1);
			mContext.startActivity(intent);
        }else if("paihangbang".equals(type)){//排行榜
            Intent intent=new Intent(mContext, XuexiPaihangActivity.class);
			intent.putExtra("type",1);
            mContext.startActivity(intent);
        }else if("exit".equals(type)){
			((Activity)mContext).finish();
		}else if(type.startsWith("chengji")){
			// Format chengji_<roundId>_<title>[_<examId>]: "chengji_12_Final_5" gives roundId 12,
			// title "Final" and examId 5. With only three parts, examId is left out.
			String[] info = type.split("_");
			if(info.length>2){
				Intent intent=new Intent(mContext, ExamMineRusltActivity.class);
				intent.putExtra("roundId",Integer.parseInt(info[1]));
				intent.putExtra("title",info[2]);
				if(info.length>3)
					intent.putExtra("examId",Integer.parseInt(info[3]));
				mContext.startActivity(intent);
			}
		}else if(type.startsWith("course_")){//课程
			String[] info = type.split("_");
			if(info.length>1){
				Intent intent=new Intent(mContext, DoubleActivity.class);
				intent.putExtra("questionTypeId",0);
				intent.putExtra("questionTypes",MyApplication.userInfoDetail.getQuestionTypes()+"");
				// "course_8" opens DoubleActivity with the same extras as jingjichang, plus resId
				// 8.
				intent.putExtra("resId",Integer.parseInt(info[1]));
				mContext.startActivity(intent);
			}
		}else if(type.startsWith("boss_")){
			String[] info = type.split("_");
			if(info.length>1){
				// Switches the stored user. "boss_42" sets userId 42, saves it, and saves the
				// current time as the login time in the pattern yyyy.MM.dd HH:mm:ss. It then opens
				// MainActivity and finishes this Activity.
				MyApplication.userId = Integer.parseInt(info[1]);
				SharedPreferencesUtil.save(mContext,"userInfo","userId",MyApplication.userId+"");
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				SharedPreferencesUtil.save(mContext,"login","time",format.format(new Date()));
				Intent intent=new Intent(mContext, MainActivity.class);
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}
		}else if(type.startsWith("phone_")){//客服电话
			String[] info = type.split("_");
			if(info.length>1){
				// "phone_<number>" shows the customer-service dialog for that number.
				new DialogKefu(mContext,info[1],true).showNormalDialog();
			}
		}else if(type.startsWith("checkFace_")){//人脸识别
			String[] info = type.split("_");
			if(info.length>1){
				// "checkFace_<head>" passes the value to MainActivity as extra head, together with
				// type -98.
				Intent intent=new Intent(mContext, MainActivity.class);
				intent.putExtra("type",-98);
				intent.putExtra("head",info[1]);
				mContext.startActivity(intent);
			}
		}else if(type.startsWith("examCheckPhoto")) {
			try {
				// If mContext is not a MainActivity, the cast failure is caught and baseActivity
				// is left null.
				baseActivity = (MainActivity) mContext;
			}catch (Exception e){
				e.printStackTrace();
				baseActivity =null;
			}
			// The face check runs first. Only on success is DialogFaceExam shown, and the dialog's
			// outcome is reported back to the page. The fail callback does nothing.
			new FaceUtil(mContext).check( 1, new FaceUtil.ResultListener() {
				@Override
				public void success() {
					DialogFaceExam dialog = new DialogFaceExam(mContext, new DialogFaceExam.ResultListener() {

						@Override
						public void success() {
							((Activity) mContext).runOnUiThread( new Runnable() {
								@Override
								public void run() {
									webView.loadUrl( "javascript:getCheckPhoto()" );
								}
							} );
						}

						@Override
						public void errorResult(String title, String content) {
							// Title and content are stored in info1 and info2 so the Runnable can
							// read them. Both are escaped before being placed in single-quoted JS
							// arguments.
							info1 = title;
							info2 = content;
							((Activity) mContext).runOnUiThread( new Runnable() {
								@Override
								public void run() {
									webView.loadUrl( "javascript:getWaring('" + escapeJs(info1) + "','" + escapeJs(info2) + "')");
								}
							} );

						}
					} );
					dialog.showNormalDialog();
					if(baseActivity!=null){
						// Hands the dialog to the Activity only when the MainActivity cast
						// succeeded.
						baseActivity.setDialogFaceExam(dialog);
					}
				}

				@Override
				public void fail(String checkPhoto) {}
			} );
		}else if(type.startsWith("refresh")){// 刷新
			((BaseActivity)mContext).refresh();
		}else if(type.startsWith("authenticationExam_")){// 鉴定
			// Format authenticationExam_<roleId>_<examId>: "authenticationExam_3_17" opens
			// ExamDoActivity with roleId 3, examId 17, roundId 0, examType 3, examTime 3600 and
			// bukao false.
			String[] info = type.split("_");
			if(info.length>2){
				Intent intent=new Intent(mContext, ExamDoActivity.class);
				intent.putExtra("roundId",0);
				intent.putExtra("examId",Integer.parseInt(info[2]));
				intent.putExtra("roleId",Integer.parseInt(info[1]));
				intent.putExtra("examTime",3600);
				intent.putExtra("examType",3);
				intent.putExtra("bukao",false);
				intent.putExtra("title","岗位认证考试");
				mContext.startActivity(intent);
			}
		}
	}

	// 转义后放入JS单引号字符串
	private static String escapeJs(String value){
		// Backslashes are doubled first, so the backslashes added later for quotes and line breaks
		// are not doubled again. For example, it's becomes it\'s, and a real newline becomes the
		// two characters \n. A null value becomes the text "null".
		return String.valueOf(value).replace("\\","\\\\").replace("'","\\'")
				.replace("\n","\\n").replace("\r","\\r");
	}
	/**
	 * Latest title and content from errorResult, read by the Runnable that calls getWaring.
	 */
	String info1,info2;
	@JavascriptInterface
	public void reInit(){
	}
}
