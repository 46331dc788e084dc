/*
 * Runs a membership purchase screen that loads VIP tiers from the server, lets the user pick one,
 * pays through WeChat Pay, then records the order on the server. initView fills the header,
 * selects "永久会员" by default and calls loadVipPrices, which fills vipList and, on success,
 * refreshPriceViews. viewClick changes curVipType and the summary labels, or starts payment with
 * the selected price. The payment callback calls updateVipOrder, which retries through retryCount
 * and always ends in onVipOpenSuccess, closing the screen with RESULT_OK.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.alvovo.qualification.certificate.App;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.activity.PrivacyActivity;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.catalog.DensityUtil;
import com.alvovo.qualification.certificate.loginAndVip.model.ApiModel;
import com.alvovo.qualification.certificate.loginAndVip.model.User;
import com.alvovo.qualification.certificate.loginAndVip.model.VipConfigModel;
import com.alvovo.qualification.certificate.loginAndVip.model.VipGoodsModel;
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.OnRequestListener;
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.WechatModel;
import com.alvovo.qualification.certificate.loginAndVip.wechatpay.WechatPayTools;
import com.alvovo.qualification.certificate.util.UserManager;
import com.alvovo.qualification.certificate.util.VipTypeNames;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * Activity whose screen state is held in curVipType, vipList and retryCount, and whose views are
 * read through findViewCached.
 */
public final class VipActivity extends BaseActivity
{
	/**
	 * Used both as the "key" for the price query and as the WeChat app id in the unified order
	 * call.
	 */
	private static final String APP_ID       = "YOUR_WECHAT_APP_ID";
	private static final String MCH_ID       = "YOUR_WECHAT_MCH_ID";
	private static final String SECRET_KEY   = "YOUR_WECHAT_API_KEY";

	/**
	 * Holds one of "永久会員"-style tier names as they appear in the switches ("永久会员", "年度会员",
	 * "月度会员"); set to "永久会员" in initView before any price lookup, so getSelectedProductPrice can
	 * call equals on it.
	 */
	private       String curVipType;
	/**
	 * Filled only by loadVipPrices; entries are matched to the three tiers by product name.
	 */
	private final ArrayList<VipGoodsModel> vipList    = new ArrayList<>();
	/**
	 * Reset to 3 before each payment, so one order gets the first updateVipOrder call plus up to
	 * three delayed retries.
	 */
	private       int                      retryCount = 3;//重试请求次数

	/**
	 * Raw map from boxed view id to View, created lazily on the first findViewCached call.
	 */
	private HashMap viewCache;

	/**
	 * 生成系统时间+随机数(四位)+渠道编号(作为订单号)
	 */
	private String generateOutTradeNo()
	{
		// Math.random() is in [0,1), so the factor is in [1,10) and the cast gives 1000 to 9999;
		// for example 0.5 gives 5.5 * 1000 = 5500.
		final int randomNum = (int) ((Math.random() * 9 + 1) * 1000);

		// Order number is millis, the four-digit number and the channel string joined by
		// underscores, such as "<millis>_5500_<channel>".
		return System.currentTimeMillis() + "_" + randomNum + "_" + getString(R.string.channel);
	}

	/**
	 * 获取当前apk在设备上安装时的包名
	 */
	private String getAppPackageName()
	{
		try
		{
			// Reads the package name through PackageManager for the app's own package; on any
			// exception null is returned and passed on as the WechatModel package argument.
			return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).packageName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前选中会员类型价格
	 */
	private String getSelectedProductPrice()
	{
		String price = null;
		// Linear scan that returns the first tier whose product name equals curVipType, or null
		// when none matches, including when vipList is still empty.
		for (int i = 0, len = vipList.size(); i < len; i++)
		{
			VipGoodsModel vipGoodsModel = vipList.get(i);
			if (curVipType.equals(vipGoodsModel.getProductName()))
			{
				price = vipGoodsModel.getProductPrice();
				break;
			}
		}
		return price;
	}

	/**
	 * 加载VIP价格
	 */
	private void loadVipPrices()
	{
		showLoading("请稍后...");

		// Asks the server for the tier list, sending APP_ID under "key"; the result is delivered
		// on the main thread and tied to this activity's lifecycle by RxLife.
		RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
		request.add("key", APP_ID);

		((ObservableLife) request.asClass(VipConfigModel.class)
				.to((RxLife.toMain(this)))).subscribe(new Consumer<VipConfigModel>()
		{
			@Override
			public void accept(VipConfigModel apiModel)
			{
				// Only code 200 is handled here; any other code leaves the list and the dialogs as
				// they are.
				if (apiModel.getCode() == 200)
				{
					Collection<VipGoodsModel> tmpList = apiModel.getObj();
					if (!tmpList.isEmpty())
					{
						vipList.addAll(tmpList);

						// Prices are shown only when vipList holds exactly three entries after the
						// add; any other count shows the failure dialog with its retry option.
						if (vipList.size() == 3)
						{
							refreshPriceViews();
						}
						else
							showLoadFailDialog();
					}
					else
						showLoadFailDialog();

					dismissTipDialog();
				}
			}
		}, new Consumer<Throwable>()
		{
			// Network or parse errors close the loading tip and offer exit or retry.
			@Override
			public void accept(Throwable throwable)
			{
				dismissTipDialog();
				showLoadFailDialog();
			}
		});
	}

	/**
	 * @param orderNo 订单号
	 */
	private void updateVipOrder(String orderNo)
	{
		// Reports the paid order so the server can switch the account to VIP, sending the current
		// user's credentials, the tier code from VipTypeNames and the order number.
		RxHttpFormParam request = RxHttp.postForm("api/updateVip");
		request.add("appid", "YOUR_APP_ID");
		request.add("username", UserManager.getInstance().getCurUser().getUsername());
		request.add("psw", UserManager.getInstance().getCurUser().getPassword());
		request.add("vipType", VipTypeNames.getVipTypeCode(curVipType));
		request.add("orderNo", orderNo);

		((ObservableLife) request.asClass(ApiModel.class).to((RxLife.toMain(this)))).subscribe(new Consumer<ApiModel>()
		{
			@Override
			public void accept(ApiModel apiModel)
			{
				dismissTipDialog();

				User user;
				// On 200 the server's user object replaces the local one; any other code goes to
				// the retry branch.
				if (apiModel.getCode() == 200)
				{
					user = apiModel.getObj();
					//沿用当前用户的密码
					user.setPassword(UserManager.getInstance().getCurUser().getPassword());
				}
				else
				{
					// Each failed attempt spends one retry and calls this method again after 1000
					// ms with the same order number; the return stops onVipOpenSuccess from
					// running before the retry.
					if (retryCount > 0)
					{
						retryCount--;
						// postDelayed on the top bar schedules the retry on the main thread.
						findViewCached(R.id.topBar).postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								updateVipOrder(orderNo);
							}
						}, 1000);

						return;
					}
					else
					{
						dismissTipDialog();

						// With retries used up, the current user is marked VIP locally with the
						// tier code and order number, and setOpenVipFaild(true) records that the
						// server update did not succeed.
						user = UserManager.getInstance().getCurUser();
						user.setIsVip(1);
						user.setVipType(VipTypeNames.getVipTypeCode(curVipType));
						user.setOrderNo(orderNo);
						user.setOpenVipFaild(true);
					}
				}

				// Reached both on success and after retries run out, so the screen closes with
				// RESULT_OK in either case.
				onVipOpenSuccess(user);
			}
		}, new Consumer<Throwable>()
		{
			@Override
			public void accept(Throwable throwable)
			{
				dismissTipDialog();

				// Same retry rule as a non-200 response: three delayed retries, then local
				// marking.
				if (retryCount > 0)
				{
					retryCount--;
					findViewCached(R.id.topBar).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							updateVipOrder(orderNo);
						}
					}, 1000);

					return;
				}
				else
				{
					dismissTipDialog();
				}

				// Mirrors the retries-exhausted branch above, using the current user object in
				// place of a server reply.
				User curUser = UserManager.getInstance().getCurUser();
				curUser.setIsVip(1);
				curUser.setVipType(VipTypeNames.getVipTypeCode(curVipType));
				curUser.setOrderNo(orderNo);
				curUser.setOpenVipFaild(true);
				onVipOpenSuccess(curUser);
			}
		});
	}

	/**
	 * 显示会员数据加载失败对话框
	 */
	private void showLoadFailDialog()
	{
		// Dialog cannot be cancelled, so the user must choose between leaving the screen and
		// reloading prices.
		QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
		builder.setTitle("提示");
		builder.setMessage("会员数据加载失败");
		builder.setCancelable(false);
		builder.addAction("退出", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener()
		{
			public void onClick(QMUIDialog dialog, int index)
			{
				dialog.dismiss();

				finish();
			}
		});
		// Retry calls loadVipPrices again, which adds to vipList without clearing it first.
		builder.addAction(0, "重试", 0, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener()
		{
			public void onClick(QMUIDialog dialog, int index)
			{
				dialog.dismiss();

				loadVipPrices();
			}
		});
		builder.create(R.style.QMUI_Dialog).show();
	}

	/**
	 * 启动微信支付
	 *
	 * @param totalFee 订单金额(分)
	 */
	private void startWechatPay(int totalFee)
	{
		// The same order number is passed to WeChat and later to updateVipOrder, tying the payment
		// to the server record.
		String orderNo = generateOutTradeNo();

		if (TextUtils.isEmpty(orderNo))
		{
			finish();
			Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
			return;
		}

		WechatModel wechatModel = null;
		// The order body is the selected tier's displayed name plus "-" and the app name; an
		// unknown tier leaves wechatModel null.
		switch (curVipType)
		{
			case "永久会员":
				wechatModel = new WechatModel(orderNo, String.valueOf(totalFee),
						((TextView) findViewCached(R.id.name1)).getText() + "-" + getString(R.string.app_name),
						getAppPackageName(), "https://www.baidu.com/");
				break;
			case "年度会员":
				wechatModel = new WechatModel(orderNo, String.valueOf(totalFee),
						((TextView) findViewCached(R.id.name2)).getText() + "-" + getString(R.string.app_name),
						getAppPackageName(), "https://www.baidu.com/");
				break;
			case "月度会员":
				wechatModel = new WechatModel(orderNo, String.valueOf(totalFee),
						((TextView) findViewCached(R.id.name3)).getText() + "-" + getString(R.string.app_name),
						getAppPackageName(), "https://www.baidu.com/");
				break;
			default:
				break;
		}

		// A null model means curVipType matched none of the three tiers, so the screen closes.
		if (wechatModel == null)
		{
			finish();
			Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		showLoading("正在支付，请稍后...");

		// Retries start fresh for each payment, so a failure from an earlier order does not use up
		// this one's budget.
		retryCount = 3;
		WechatPayTools.wechatPayUnifyOrder(this, APP_ID, MCH_ID, SECRET_KEY, wechatModel, new OnRequestListener()
		{
			@Override
			public void onCallback(int code, final String msg)
			{
				// Callback work runs on the UI thread because it updates views and starts a
				// lifecycle-bound request.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Code 0 is taken as a completed payment; any other code closes the
						// loading tip and shows the returned message.
						if (code == 0)
						{
							updateVipOrder(orderNo);
						}
						else
						{
							dismissTipDialog();
							showSuccessTip(findViewCached(R.id.topBar), msg);
						}
					}
				});
			}
		});
	}

	/**
	 * Stores the user, sets the global AdConfig.enabled flag to false, returns RESULT_OK to the
	 * caller and closes.
	 */
	private void onVipOpenSuccess(User user)
	{
		Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();

		UserManager.getInstance().setUser(user);
		AdConfig.enabled = false;
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * 刷新价格显示
	 */
	@SuppressLint("SetTextI18n")
	private void refreshPriceViews()
	{
		// Each tier fills its own name, price and struck-through original price views by matching
		// the product name; entries with a null name are skipped.
		for (int i = 0, len = vipList.size(); i < len; i++)
		{
			VipGoodsModel vip = vipList.get(i);
			if (vip.getProductName() == null)
			{
				continue;
			}
			switch (vip.getProductName())
			{
				case "永久会员":
					((TextView) findViewCached(R.id.name1)).setText(vip.getProductName());
					((TextView) findViewCached(R.id.price1)).setText("¥" + vip.getProductPrice());
					((TextView) findViewCached(R.id.originalPrice1)).setText("¥" + vip.getProductOriginalPrice());
					break;
				// For yearly and monthly tiers a per-day figure is also shown: the price is parsed
				// as a double and passed with 365 or 30 and 2 to DensityUtil.divide, with "/天"
				// appended; a price that is not numeric throws here.
				case "年度会员":
					((TextView) findViewCached(R.id.name2)).setText(vip.getProductName());
					((TextView) findViewCached(R.id.price2)).setText("¥" + vip.getProductPrice());
					((TextView) findViewCached(R.id.originalPrice2)).setText("¥" + vip.getProductOriginalPrice());
					((TextView) findViewCached(R.id.priceDesc2)).setText(DensityUtil.divide(Double.parseDouble(vip.getProductPrice()), 365.0, 2) + "/天");
					break;
				case "月度会员":
					((TextView) findViewCached(R.id.name3)).setText(vip.getProductName());
					((TextView) findViewCached(R.id.price3)).setText("¥" + vip.getProductPrice());
					((TextView) findViewCached(R.id.originalPrice3)).setText("¥" + vip.getProductOriginalPrice());
					((TextView) findViewCached(R.id.priceDesc3)).setText(DensityUtil.divide(Double.parseDouble(vip.getProductPrice()), 30.0, 2) + "/天");
					break;
				default:
					break;
			}
		}
		// After the tier views are filled, the payment summary copies the texts of the currently
		// selected tier, so it shows loaded prices rather than layout defaults.
		switch (curVipType)
		{
			case "永久会员":
				((TextView) findViewCached(R.id.vipType)).setText(((TextView) findViewCached(R.id.name1)).getText());
				((TextView) findViewCached(R.id.payPrice)).setText(((TextView) findViewCached(R.id.price1)).getText());
				((TextView) findViewCached(R.id.payPrice1)).setText("原价" + ((TextView) findViewCached(R.id.originalPrice1)).getText());
				break;
			case "年度会员":
				((TextView) findViewCached(R.id.vipType)).setText(((TextView) findViewCached(R.id.name2)).getText());
				((TextView) findViewCached(R.id.payPrice)).setText(((TextView) findViewCached(R.id.price2)).getText());
				((TextView) findViewCached(R.id.payPrice1)).setText("原价" + ((TextView) findViewCached(R.id.originalPrice2)).getText());
				break;
			case "月度会员":
				((TextView) findViewCached(R.id.vipType)).setText(((TextView) findViewCached(R.id.name3)).getText());
				((TextView) findViewCached(R.id.payPrice)).setText(((TextView) findViewCached(R.id.price3)).getText());
				((TextView) findViewCached(R.id.payPrice1)).setText("原价" + ((TextView) findViewCached(R.id.originalPrice3)).getText());
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.login_activity_vip;
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void initView()
	{
		// Top bar has a white title and back button; the right text button opens PrivacyActivity
		// with argument 2.
		QMUITopBarLayout topBar = (QMUITopBarLayout) findViewCached(R.id.topBar);
		topBar.setTitle("VIP会员中心").setTextColor(Color.WHITE);
		topBar.setBottomDividerAlpha(0);
		ImageButton backBtn = topBar.addLeftBackImageButton();
		backBtn.setColorFilter(Color.WHITE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});

		Button rightBtn = topBar.addRightTextButton("购买须知", R.id.top_bar_right_text);
		rightBtn.setTextColor(Color.parseColor("#DDA836"));
		rightBtn.setTextSize(10);

		rightBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				PrivacyActivity.start(VipActivity.this, 2);
			}
		});

		// Shows the username when the login type is "1", otherwise the nickname, plus the current
		// VIP state.
		UserManager userManager = UserManager.getInstance();
		User user = userManager.getCurUser();
		((TextView) findViewCached(R.id.username)).setText("1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName());
		((TextView) findViewCached(R.id.vipOpenState)).setText(user.getIsVip() == 1 ? "已开通VIP" : "未开通VIP");
		// Default selection must be set before loadVipPrices, since refreshPriceViews switches on
		// curVipType.
		curVipType = "永久会员";
		findViewCached(R.id.vipLayout1).setSelected(true);
		TextView originalPrice1 = (TextView) findViewCached(R.id.originalPrice1);
		TextView originalPrice2 = (TextView) findViewCached(R.id.originalPrice2);
		TextView originalPrice3 = (TextView) findViewCached(R.id.originalPrice3);
		TextView payPrice1 = (TextView) findViewCached(R.id.payPrice1);
		// Original prices and the summary's original-price line get the strike-through flag added
		// to their existing paint flags.
		originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加横线
		originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加横线
		originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加横线
		payPrice1.setPaintFlags(payPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加横线
		// Price loading starts last, after every view it writes to has been set up.
		loadVipPrices();
	}

	@Override
	protected boolean isTransparentStatus()
	{
		return false;
	}

	/**
	 * Returns the view for an id, looking it up once and reusing the stored reference afterwards;
	 * a lookup that returns null is stored but looked up again on the next call.
	 */
	public View findViewCached(int i)
	{
		if (viewCache == null)
		{
			viewCache = new HashMap();
		}
		View view = (View) viewCache.get(i);
		if (view == null)
		{
			view = findViewById(i);
			viewCache.put(i, view);
		}
		return view;
	}

	@SuppressLint("SetTextI18n")
	public final void viewClick(View view)
	{
		// Starts as missing (1) and is set to 0 only when the selected tier has a non-empty price.
		int priceMissing = 1;
		LinearLayout vipLayout1 = (LinearLayout) findViewCached(R.id.vipLayout1);
		// Each tier click sets curVipType, copies that tier's texts into the summary, marks only
		// that layout selected and gives it the checked background while the other two get normal
		// ones.
		if (view == vipLayout1)
		{
			curVipType = "永久会员";
			((TextView) findViewCached(R.id.vipType)).setText(((TextView) findViewCached(R.id.name1)).getText());
			((TextView) findViewCached(R.id.payPrice)).setText(((TextView) findViewCached(R.id.price1)).getText());
			((TextView) findViewCached(R.id.payPrice1)).setText("原价" + ((TextView) findViewCached(R.id.originalPrice1)).getText());
			vipLayout1.setSelected(true);
			findViewCached(R.id.vipLayout2).setSelected(false);
			findViewCached(R.id.vipLayout3).setSelected(false);

			vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_check1);
			findViewCached(R.id.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal2);
			findViewCached(R.id.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal);
		}
		else if (view == findViewCached(R.id.vipLayout2))
		{
			curVipType = "年度会员";
			((TextView) findViewCached(R.id.vipType)).setText(((TextView) findViewCached(R.id.name2)).getText());
			((TextView) findViewCached(R.id.payPrice)).setText(((TextView) findViewCached(R.id.price2)).getText());
			((TextView) findViewCached(R.id.payPrice1)).setText("原价" + ((TextView) findViewCached(R.id.originalPrice2)).getText());
			vipLayout1.setSelected(false);
			findViewCached(R.id.vipLayout2).setSelected(true);
			findViewCached(R.id.vipLayout3).setSelected(false);

			vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1);
			findViewCached(R.id.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_check2);
			findViewCached(R.id.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal);
		}
		else if (view == findViewCached(R.id.vipLayout3))
		{
			curVipType = "月度会员";
			((TextView) findViewCached(R.id.vipType)).setText(((TextView) findViewCached(R.id.name3)).getText());
			((TextView) findViewCached(R.id.payPrice)).setText(((TextView) findViewCached(R.id.price3)).getText());
			((TextView) findViewCached(R.id.payPrice1)).setText("原价" + ((TextView) findViewCached(R.id.originalPrice3)).getText());
			vipLayout1.setSelected(false);
			findViewCached(R.id.vipLayout2).setSelected(false);
			findViewCached(R.id.vipLayout3).setSelected(true);

			vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1);
			findViewCached(R.id.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal2);
			findViewCached(R.id.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_check);
		}
		else if (view == findViewCached(R.id.payButton))
		{
			// Users who are already VIP get an error tip and no payment starts.
			if (UserManager.getInstance().isVip())
			{
				showErrorTip(findViewCached(R.id.topBar), "您已经是会员了");
			}
			else
			{
				// A null or empty price means the tier list did not load or has no entry with the
				// selected name.
				String price = getSelectedProductPrice();
				if (price != null && !price.isEmpty())
				{
					priceMissing = 0;
				}
				if (priceMissing != 0)
				{
					showSuccessTip(findViewCached(R.id.topBar), "会员数据加载失败");
				}
				else
				{
					// The price text is read as whole yuan and multiplied by 100 for the fee in
					// fen, so "30" becomes 3000; Integer.parseInt accepts only integer text.
					startWechatPay(Integer.parseInt(price) * 100);
				}
			}
		}
	}
}
