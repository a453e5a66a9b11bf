/*
 * Runs the game launcher screen: it sets up a full-screen splash image and a progress panel,
 * forwards every lifecycle and system callback to PoolSdkHelper, and handles SDK login, logout and
 * exit. After a READ_PHONE_STATE check, init starts a MicroClientManager whose status codes drive
 * the panel title, a looping progress bar and the start-game button. EventBus events carry
 * download progress and login results onto this screen. Successful logins are packed into a
 * GameHuoshuLoginResult and posted through GameSDKAndroid as "loginCallback". Static fields hold
 * one pending runtime-permission request, which onRequestPermissionsResult resolves once.
 */
package com.prinetro.fire233;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvador.fengniao.sdk.framework.PoolExitDialogListener;
import com.alvador.fengniao.sdk.framework.PoolExitListener;
import com.alvador.fengniao.sdk.framework.PoolLoginInfo;
import com.alvador.fengniao.sdk.framework.PoolLoginListener;
import com.alvador.fengniao.sdk.framework.PoolLogoutListener;
import com.alvador.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.alvador.fengniao.sdk.framework.PoolSdkLog;
import com.prinetro.fire233.download.DownloadBaseInfo;
import com.prinetro.fire233.download.DownloadService;
import com.prinetro.fire233.sdk.GameBaseActivity;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.fire233.sdk.browser.base.lib.PermissionListener;
import com.prinetro.fire233.sdk.browser.base.lib.PermissionsUtil;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.login.GameHuoshuLoginResult;
import com.prinetro.fire233.sdk.plugin.ext.login.HuoshuLoginHandler;
import com.prinetro.fire233.utils.NetworkUtils;
import com.prinetro.fire233.view.RoundCornerProgressBar;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivity extends GameBaseActivity implements MicroClientManager.MicroClientStatusChangeListener {

	/**
	 * Message code that mHandle turns into showStartGameButton; showStartGameButtonWithDelay sends
	 * it.
	 */
	private static int SHOW_START_GAME = 0x01;

	private MicroClientManager mMicroClientManager;
	private String mGameUrl;

	private RoundCornerProgressBar mProgressInfoProgress;
	private TextView mProgressInfoTitle;
	private TextView mProgressInfoMessage;
	private RelativeLayout mProgressInfoView;
    private RelativeLayout mProgressInfoViewTitle;
	private TextView mStartGameButton;

	private ImageView mImageScreenView;

	private Subscription mSubscription;

    private Handler mainHandler;

    /**
     * Kept so the anonymous listeners and event handlers can pass this activity to the reflective
     * login call.
     */
    private Activity mActivity;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Must be set before checkPermission runs, because the static requestPermissions sends the
        // system request through sContext and not through the activity it is given.
        sContext = this;

        // Bound to the main looper on purpose, so Runnables posted from EventBus handlers on any
        // thread touch views on the UI thread. A message with what == 1 is only logged.
        mainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message message){
                super.handleMessage(message);
                if(message.what == 1){
                    Log.e("MainAty", "get msg what is 1");
                }
            }
        };
        mActivity=this;
        PoolSdkLog.logInfo("callback: init begin:"+System.currentTimeMillis());
        // requestFeature has to come before setContentView inside initMainScreenViews; Android
        // throws if a window feature is requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initMainScreenViews();
        checkPermission(this);
        PoolSdkLog.setIsShowLog(true);
		// The callback only logs. Code 11 marks SDK init success; every other code falls through
		// to the empty default.
		PoolSdkHelper.init(this, new PoolSDKCallBackListener() {
			@Override
			public void poolSdkCallBack(int code, String msg) {
                PoolSdkLog.logInfo("callback: code:"+code+"msg:"+msg);
				switch (code) {
					case 11:
						PoolSdkLog.logInfo("游戏中POOLSDK_INIT_SUCCESS");
						//init success
                        PoolSdkLog.logInfo("callback: init end:"+System.currentTimeMillis());
						break;
					default:
                    	break;
				}
			}
		});

		// 监听登出状态
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {

			// After a logout, login() runs again at once, so the player gets the SDK login flow
			// back with no extra step.
			@Override
            public void onLogoutSuccess() {
				//玩家注销登录
                MainActivity.this.login();//登出之后会自动重新登录
                Log.i("GamePlugin", "此处处理SDK登出的逻辑");
			    PoolSdkLog.logInfo("游戏中logoutSuccess");
            }
        });
    }

    /**
     * Copies the four SDK login fields into the plugin result type, marks it successful, adds the
     * channel id from PoolSdkHelper, and posts it under the "loginCallback" key for the game side
     * to receive.
     */
    private void loginSuccessListener(String userType, String timestamp, String serverSign, String openId){
        Log.e(TAG, "login success in MainAty");

        GameHuoshuLoginResult.HGameHuoshuLoginResultData result =
                new GameHuoshuLoginResult.HGameHuoshuLoginResultData();
        result.setOpenId(openId);
        result.setServerSign(serverSign);
        result.setTimestamp(timestamp);
        result.setUserType(userType);
        result.setCode(GamePluginResult.RESULT_CODE_SUCCESS);
        result.setGamechannelid(PoolSdkHelper.getGameChannelId());

        Log.e("MainAty", "MainAty call showFloatingView");
        GameSDKAndroid.onPostResult("loginCallback",
                new GameHuoshuLoginResult(GamePluginResult.Status.SUCCESS, result));
    }

    /**
     * Starts the SDK login with a fixed custom field. Success hands the four PoolLoginInfo values
     * to loginSuccessListener; failure is only logged, so nothing reaches the game side.
     */
    private void login() {
        Log.d(TAG, "login() in MainActivity");
        PoolSdkHelper.login("登录自定义字段", new PoolLoginListener() {

            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                String userType = poolLoginInfo.getUserType();
                String timestamp = poolLoginInfo.getTimestamp();
                String serverSign = poolLoginInfo.getServerSign();
                String openId = poolLoginInfo.getOpenID();
                Log.i(TAG, "登录成功  userType = " + userType + "; timestamp = " + timestamp +
                "; serverSign = " + serverSign + "; openId = " + openId);
            loginSuccessListener(userType, timestamp, serverSign, openId);

            }

            @Override
            public void onLoginFailed(String msg) {
                System.out.println("MainAty: 登录失败  = " + msg);
                Log.e("MainAty", "loginFailed : cancelLogin");
            }
        });

    }

	/**
	 * This and the lifecycle overrides below each call the superclass first and then forward the
	 * same event to PoolSdkHelper, so the SDK sees the activity lifecycle in step with the
	 * framework.
	 */
	@Override
	public void onStart() {
		super.onStart();
		 PoolSdkHelper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		 PoolSdkHelper.onStop();
	}

	/**
	 * Pairs with the EventBus registration made in init.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
		PoolSdkHelper.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PoolSdkHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PoolSdkHelper.onResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		 PoolSdkHelper.onRestart();
	}

	/**
	 * If the SDK supplies its own exit dialog it is used and the game's own dialog is skipped.
	 * Only result code 1 closes the app; any other code leaves the game running.
	 */
	@Override
	public void onCloseApp() {
		if (PoolSdkHelper.hasExitDialog()) {
			PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {

				@Override
				public void onDialogResult(int code, String msg) {
					switch (code) {
						case 1:
							//玩家退出了游戏
							MainActivity.this.finish();
							// finish alone would leave the process alive; System.exit ends it
							// right after the activity is closed.
							System.exit(0);
					}
				}
			});
		} else {
			// 游戏中自己的退出逻辑
			showGameExitTips();
		}
	}

	/**
	 * Routes hardware keys: Back opens the exit flow, while Menu, Search and the volume keys
	 * become named messages posted to appView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i("来到这里了", "sssssss点击退出");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (appView != null) {
				this.onCloseApp();
			}
			// Back is always consumed, even when appView is null, so the framework's default Back
			// handling never runs.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (appView != null) {
				appView.postMessage("menuButton", null);
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (appView != null) {
				appView.postMessage("searchButton", null);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (appView != null) {
				appView.postMessage("volumeButton", "up");
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (appView != null) {
				appView.postMessage("volumeButton", "down");
			}
		}
		// The other keys, including the ones forwarded to appView, still reach the default
		// handler.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Game-side exit confirmation used when the SDK has no dialog. Confirming asks PoolSdkHelper
	 * to exit and closes the app only from its onExitGame callback; cancelling just dismisses the
	 * dialog.
	 */
	private void showGameExitTips() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("提示");
		dlg.setMessage("是否退出游戏?");
		dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PoolSdkHelper.exitGame(new PoolExitListener() {
					@Override
					public void onExitGame() {
						// 退出成功，游戏中收到该消息后处理自己的退出逻辑
						MainActivity.this.finish();
						System.exit(0);
					}
				});
			}
		});
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PoolSdkHelper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PoolSdkHelper.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PoolSdkHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PoolSdkHelper.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		PoolSdkHelper.onWindowAttributesChanged(params);
	}

	/**
	 * Looks up the layout and view ids by name at runtime with getIdentifier, which returns 0 for
	 * a name that does not exist. It then leaves the screen with the progress panel hidden, empty
	 * texts, zero progress and a visible start button.
	 */
	private void initMainScreenViews() {
        Resources resources = this.getResources();
        int mainId = resources.getIdentifier("main", "layout", getPackageName());
        setContentView(mainId);

        int imgScreenViewId = resources.getIdentifier("welcome_screen_image", "id", getPackageName());
        Log.e("ss", "imgScreenViewId :"+imgScreenViewId);
        mImageScreenView = findViewById(imgScreenViewId);
        Log.e("ss", "mImageScreenView:"+ mImageScreenView);

        int proInfoViewId = resources.getIdentifier("progress_info_view", "id", getPackageName());
        Log.e("ss", "proInfoViewId :"+proInfoViewId);
        mProgressInfoView = findViewById(proInfoViewId);
        Log.e("ss", "mProgressInfoView:"+ mProgressInfoView);

        int proInfoTitleId = resources.getIdentifier("info_text_title", "id", getPackageName());
        Log.e("ss", "proInfoTitleId :"+proInfoTitleId);
        mProgressInfoTitle = findViewById(proInfoTitleId);
        Log.e("ss", "mProgressInfoTitle:"+ mProgressInfoTitle);

        int proInfoMessageId = resources.getIdentifier("info_text_message", "id", getPackageName());
        Log.e("ss", "proInfoMessageId :"+proInfoMessageId);
        mProgressInfoMessage = findViewById(proInfoMessageId);
        Log.e("ss", "mProgressInfoMessage:"+ mProgressInfoMessage);

        int proInfoProgressId = resources.getIdentifier("info_text_progress_bar", "id", getPackageName());
        Log.e("ss", "proInfoProgressId :"+proInfoProgressId);
        mProgressInfoProgress = findViewById(proInfoProgressId);
        Log.e("ss", "mProgressInfoProgress:"+ mProgressInfoProgress);
        
        int rlytId = resources.getIdentifier("rlyt", "id", getPackageName());

        mProgressInfoViewTitle = findViewById(rlytId);
        
        int startGameButtonId = resources.getIdentifier("start_game", "id", getPackageName());
        Log.e("ss", "startGameButtonId :"+startGameButtonId);
        mStartGameButton = findViewById(startGameButtonId);
        Log.e("ss", "mStartGameButton:"+ mStartGameButton);

        // GONE removes the whole panel from layout until onChangeTitle or onStartDownloadProgress
        // shows it again.
        mProgressInfoView.setVisibility(View.GONE);
        mProgressInfoTitle.setText("");
        mProgressInfoMessage.setText("");
        mProgressInfoProgress.setProgress(0.0F);

        Log.e("ss", "mStartGameButton: VISIBLE");
        mStartGameButton.setVisibility(View.VISIBLE);

		// setBackground(Drawable) exists only from API 16, so older devices get neither the splash
		// drawable nor the click-to-login listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            int welcomeScreenId = resources.getIdentifier("load_page", "drawable", getPackageName());
            mImageScreenView.setBackground(getResources().getDrawable(welcomeScreenId));
			mImageScreenView.setClickable(true);
            Log.e("MainAty", "mImageScreenView setListener");
            mImageScreenView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    Log.e("MainAty", "splash view click ...");
                    try{

                        // Calls login(Activity) by reflection on a fresh instance of the proxy
                        // class. Each reflection failure is only printed, so a tap that cannot
                        // reach the class does nothing visible.
                        Class<?> proxyClass = Class.forName("com.alvador.fengniao.sdk.PoolProxyChannel");
                        Method login =proxyClass.getMethod("login", Activity.class);
                        login.setAccessible(true);
                        login.invoke(proxyClass.newInstance(), mActivity);
                    }catch(ClassNotFoundException e){
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
				}
			});
		}
	}

	/**
	 * Animates the bar while loading without real progress data. The timer emits tick numbers
	 * every 500 ms from time zero, and take(100) stops it after 100 ticks, about 49.5 s. The
	 * subscription is kept so stopProgressLoop can end it early.
	 */
	private void startProgressLoop() {
		mProgressInfoProgress.setVisibility(View.VISIBLE);
		mSubscription = Observable.timer(0, 500, TimeUnit.MILLISECONDS)
				.map(new Func1<Long, Integer>() {

					@Override
					public Integer call(Long aLong) {
						// Each tick is worth 10 % and wraps at 100: tick 3 gives 30, tick 10 gives
						// 100 and wraps to 0, tick 13 gives 130 and wraps to 30.
						int total = (int) (aLong * 10);
						if (total >= 100) {
							total = total % 100;
						}
						return total;
					}
				})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.take(100)
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						mProgressInfoProgress.setProgress(integer.intValue());
					}
				});
	}

	/**
	 * Unsubscribes only if a loop was started and is still running. INVISIBLE hides the bar but
	 * keeps its space in the layout.
	 */
	private void stopProgressLoop(){
		if(mSubscription!=null){
			if(!mSubscription.isUnsubscribed()){
				mSubscription.unsubscribe();
			}
		}
		mProgressInfoProgress.setVisibility(View.INVISIBLE);
	}

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the activity.
     */
    protected Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_START_GAME) {
                showStartGameButton();
            }
        }

    };

	/**
	 * Shows the panel, bar and message. The message gets the whole-number percent appended, so an
	 * empty message at progress 0 reads "0  %  ".
	 */
	private void onStartDownloadProgress(float progress, float max, String message){
        Log.e("MainAty", "onStartDownloadProgress");
		mProgressInfoView.setVisibility(View.VISIBLE);
		mProgressInfoProgress.setVisibility(View.VISIBLE);
		mProgressInfoMessage.setVisibility(View.VISIBLE);
		mProgressInfoProgress.setProgress(progress);
		mProgressInfoProgress.setMax(max);
		message += String.valueOf((int) progress) + "  %  ";
		mProgressInfoMessage.setText(message);
	}

	/**
	 * The cast binds to currentSize before the division, which is integer division in megabytes of
	 * 1,000,000 bytes. For example, percent 42.7 and 5,300,000 bytes give "42 %  (5M)".
	 */
	private void onUpdateDownloadProgressTitle(float percent, long currentSize){
		mProgressInfoMessage.setVisibility(View.VISIBLE);
		String message = String.valueOf((int) percent) + " %  ("
				+ String.valueOf((int) currentSize / 1000000) + "M)";
		mProgressInfoMessage.setText(message);
	}

	/**
	 * Title-only state: it hides the bar and the message, so callers that need them must show them
	 * again after this call, as status 8 does.
	 */
	private void onChangeTitle(String message){
		mProgressInfoView.setVisibility(View.VISIBLE);
		mProgressInfoProgress.setVisibility(View.INVISIBLE);
		mProgressInfoMessage.setVisibility(View.INVISIBLE);
		mProgressInfoTitle.setText(message);
	}

    /**
     * Each call replaces the click listener. A tap sets escXwalkDownload first, so later
     * DownloadBaseInfo events start no task, then starts task 16 and task 6 in that order.
     */
    private void showStartGameButton() {
        mStartGameButton.setVisibility(View.VISIBLE);
        mStartGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escXwalkDownload = true;
                MicroClientManager.Task task = new MicroClientManager.Task(16);
                mMicroClientManager.startTask(task);
                MicroClientManager.Task task2 = new MicroClientManager.Task(6);
                mMicroClientManager.startTask(task2);
            }
        });
    }

    /**
     * The button appears through mHandle's SHOW_START_GAME message after delayTime milliseconds.
     */
    private void showStartGameButtonWithDelay(long delayTime) {
        mHandle.sendEmptyMessageDelayed(SHOW_START_GAME, delayTime);
    }

    private void dismissStartGameButton() {
        mStartGameButton.setVisibility(View.GONE);
        mStartGameButton.setOnClickListener(null);
    }

    /**
     * Set once the start button is tapped; onEventMainThread(DownloadBaseInfo) checks it before
     * starting a task.
     */
    private boolean escXwalkDownload = false;

    /**
     * Maps MicroClientManager status codes to screen states. Status 6 and every code not listed
     * take the default branch and only show the start button.
     */
    @Override
	public void onMicroClientStatusChange(int status) {
		switch (status) {
            case 1:
                onChangeTitle("正在初始化");
                break;
            case 2:
                onChangeTitle("请求版本更新");
                break;
            // Besides the title, this shows the start button and resets the panel to 0 of 100.
            case 3:
                onChangeTitle("下载最新版本");
				showStartGameButton();
				onStartDownloadProgress(0, 100, "");
                break;
            case 4:
				onChangeTitle("开始安装游戏");
                break;
            case 5:
				stopProgressLoop();
                onChangeTitle("打开游戏");
                break;
            case 7:
                onChangeTitle("请求游戏");
                break;
           // The order matters: onChangeTitle hides the bar and message, then startProgressLoop
           // and onStartDownloadProgress show them again. On Wi-Fi the start button also appears
           // after 5000 ms.
           case 8:
                onChangeTitle("游戏加载中");

                startProgressLoop();
				onStartDownloadProgress(0, 100, "");

				if (NetworkUtils.isConnectedWithWifi(this)) {
                showStartGameButtonWithDelay(5 * 1000);
				}

                break;
			default:
				showStartGameButton();
				break;
		}
	}

    /**
     * EventBus 2 delivers onEventMainThread handlers on the main thread, so these may update views
     * directly.
     */
    public void onEventMainThread(DownloadService.DownloadProgressInfo info) {
        if (info != null) {
            onUpdateDownloadProgressTitle(info.progressPercent, info.currentSize);
        }
    }

    /**
     * Path and name are joined with no separator, so baseFilePath must already end with one. Once
     * the start button has been tapped, these events no longer start task 5.
     */
    public void onEventMainThread(DownloadBaseInfo info) {
        if (info != null) {
            if (!escXwalkDownload) {
                String zipPath = info.baseFilePath + info.baseFileName;
                MicroClientManager.Task task = new MicroClientManager.Task(5, zipPath, "xwalk");
                mMicroClientManager.startTask(task);
            }
        }
    }

	/**
	 * Request code sent with every runtime-permission request; onRequestPermissionsResult treats
	 * any other code as a denial.
	 */
	private static final int PERMISSION_REQUEST_CODE = 0x40;
    private static Activity sContext;

    private static String[] sPermission;
	/**
	 * Pending listeners keyed by the time-stamp string made in requestPermission. sKey holds only
	 * the latest key, so a result goes to the listener of the most recent request.
	 */
	private static HashMap<String, PermissionListener> sListenerMap = new HashMap<>();
	private static String sKey;
	private static boolean sShowTip;
	private static PermissionsUtil.TipInfo sTip;

    /**
     * Returns true only if each named permission is granted, and true for an empty list.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            int ret = PermissionChecker.checkSelfPermission(context, permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(sContext, permissions, PERMISSION_REQUEST_CODE);
    }

	private static void permissionsGranted() {
		PermissionListener listener = fetchListener(sKey);
		if (listener != null) {
			listener.permissionGranted(sPermission);
		} else {
			Log.e("GameActivity", "get listener to callback is null");
		}
	}

	/**
	 * Removing rather than reading makes each listener fire at most once; a second lookup with the
	 * same key returns null.
	 */
	static PermissionListener fetchListener(String key) {
		return sListenerMap.remove(key);
	}

	/**
	 * Clearing isRequireCheck's block first lets the next requestPermission call ask the system
	 * again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		isRequireCheck = true;
		// A grant needs the right request code, every grant result granted, and a fresh check that
		// the permissions are held; anything else is reported as denied.
		if (requestCode != PERMISSION_REQUEST_CODE) {
			permissionsDenied();
		} else if (!PermissionsUtil.isGranted(grantResults) || !PermissionsUtil.hasPermission(this, permissions)) {
			permissionsDenied();
		} else {

			permissionsGranted();
		}
	}

	/**
	 * If the listener was already taken or never stored, the denial is dropped without a log.
	 */
	private void permissionsDenied() {
		PermissionListener listener = fetchListener(sKey);
		if (listener != null) {
			listener.permissionDenied(sPermission);
		}
	}

	/**
	 * Shorthand that asks with the tip shown and no custom tip info.
	 */
	public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
		requestPermission(activity, listener, permissions, true, null);
	}

	/**
	 * A null listener ends the call at once, since there would be nothing to report to.
	 */
	public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions,
										 boolean showTip, PermissionsUtil.TipInfo tip) {
		if (listener == null) {
			Log.e(TAG, "listener is null");
			return;
		}
		// Before API 23 permissions are decided at install time, so the answer is given at once
		// and nothing is stored for later.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (hasPermission(activity, permissions)) {
				listener.permissionGranted(permissions);
			} else {
				listener.permissionDenied(permissions);
			}
			Log.e(TAG, "API level : " + Build.VERSION.SDK_INT + "不需要申请动态权限!");
			return;
		}
		// The listener and request details are stored before any system call, so that
		// permissionsGranted and onRequestPermissionsResult can find them by sKey.
		sKey = String.valueOf(System.currentTimeMillis());
		sListenerMap.put(sKey, listener);
		MainActivity.sPermission = permissions;
		MainActivity.sShowTip = showTip;
		MainActivity.sTip = tip;
		// If everything is already granted, the stored listener is called at once instead of
		// showing the system dialog.
		if(isRequireCheck) {
			if (hasPermission(activity, permissions)) {
				Log.e(TAG, "isRequireCheck and hasPermission");
				permissionsGranted();
			} else {
				Log.e(TAG, "isRequireCheck and to req permission");
				requestPermissions(permissions);
				// Until the answer arrives, later calls take the else branch: the listener is
				// stored but no second system request is made.
				isRequireCheck = false;
			}
		} else {
			Log.e(TAG, "no need to req permission");
		}
	}

	private static final String TAG = "MainActivity";
	private static boolean isRequireCheck = true;

    /**
     * init runs whether READ_PHONE_STATE is granted, denied or already held, so startup never
     * waits on the user's choice beyond the dialog itself.
     */
    private void checkPermission(final MainActivity activity) {
		if (hasPermission(this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
			Log.i(TAG, "permission:" + "hasPermission");
			init(activity);
		} else {
			requestPermission(this, new PermissionListener() {
				@Override
				public void permissionDenied(String[] permissions) {
					Log.i(TAG, "permission:" + "permissionDenied");
					init(activity);
				}

				@Override
				public void permissionGranted(String[] permissions) {
					Log.i(TAG, "permission:" + "permissionGranted");
					init(activity);
				}
			}, Manifest.permission.READ_PHONE_STATE);
		}
	}

	/**
	 * Creates the manager with this activity as its status listener and starts it, then registers
	 * for EventBus events.
	 */
	private void init(MainActivity activity) {
    	mMicroClientManager = new MicroClientManager(activity);
        mMicroClientManager.setMicroClientStatusChangeListener(activity);
        mMicroClientManager.startMicroClient();
        EventBus.getDefault().register(activity);
	}

    /**
     * EventBus 2 delivers plain onEvent handlers on the posting thread. A cancelled login is only
     * logged here.
     */
    public void onEvent(HuoshuLoginHandler.LoginCancelEvent event){

        Log.e("MainAty", "loginFailed : get LoginCancelEvent");
    }

    /**
     * After a login, the start button is shown and the login button is hidden on the main thread.
     */
    public void onEvent(HuoshuLoginHandler.LoginEvent event) {
        showStartGameButton();
        Log.e(TAG, "onEvent() LoginEvent");
        mainHandler.post(new Runnable(){
            @Override
            public void run(){
                Log.e("onEvent LoginEvent", "to call showFloatingView in :" + Thread.currentThread().getName());

                mLoginGameButton.setVisibility(View.GONE);
            }
        });

		// Resets the splash image to the load_page drawable; as in initMainScreenViews, only on
		// API 16 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			int welcomeScreenId = getResources().getIdentifier("load_page", "drawable", getPackageName());
			mImageScreenView.setBackground(getResources().getDrawable(welcomeScreenId));
		}
        // Removes the splash view at most once: mSplashShowing is cleared after removal, so a
        // second LoginEvent finds nothing to remove.
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                if (mSplashImageView != null && mSplashShowing) {
                    mSplashImageView.setVisibility(View.GONE);
                    root.removeView(mSplashImageView);
                    mSplashShowing = false;
                }
            }
        });

    }

    /**
     * Hands splash removal to dismissSplashView.
     */
    public void onEvent(HuoshuLoginHandler.RemoveSplashViewEvent event) {
        Log.e(TAG, "onEvent(RemoveSplashViewEvent event)");
        dismissSplashView();
    }
    /**
     * Empty marker type: posting an instance on EventBus triggers the handler below.
     */
    static class ReflectEvent{

    }
    /**
     * Same reflective login as a tap on the splash image, but reachable on any API level through
     * an event. Failures are only printed.
     */
    public void onEvent(ReflectEvent event){
        Log.e(TAG, "get reflectEvent in MainAty");
        try{

            Class<?> proxyClass = Class.forName("com.alvador.fengniao.sdk.PoolProxyChannel");
            Method login =proxyClass.getMethod("login", Activity.class);
            login.setAccessible(true);
            login.invoke(proxyClass.newInstance(), mActivity);
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
