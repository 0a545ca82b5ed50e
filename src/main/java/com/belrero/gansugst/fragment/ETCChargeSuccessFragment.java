/*
 * Shows the result page after an ETC card charge or renewal, built from the fragment arguments
 * chargeMoney, cardNo, cardMoney, type and status. onCreateView inflates the layout and binds
 * views and listeners. setData then fills the labels and picks the button modes from type and
 * status. The main button either finishes the host activity or, when a card still needs writing,
 * opens a BLE or NFC scan screen depending on NFC support. setData also fires the optional
 * ETCChargeSuccessListener, so the listener must be set before the view is created to be notified.
 */
package com.belrero.gansugst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gansugst.R;
import com.belrero.gansugst.activity.ETCBleScanActivity;
import com.belrero.gansugst.activity.ETCNFCScanActivity;
import com.belrero.gansugst.quancun.TopUpUtil;
import com.belrero.nfc.NfcManager;

public class ETCChargeSuccessFragment extends BaseFragment {
	private View view;

	private LinearLayout ll_point;
	private TextView tv_pay_money;
	private TextView tv_cardno;
	private TextView tvStatus;
	private TextView tv_charge_trip;
	private TextView tv_balance;
	private Button btn_to_load;
	private Button btn_confirm;

	private String TAG = "ETCPaySucccessActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = setBaseContentLayout(R.layout.layout_etc_load_success);
		initView();
		initListener();
		setData();
		return view;
	}

	private void initView() {
		ll_point = view.findViewById(R.id.ll_point);
		tv_cardno = view.findViewById(R.id.tvCardNo);
		tv_pay_money = view.findViewById(R.id.tv_pay_money);
		tvStatus = view.findViewById(R.id.tvStatus);
		tv_charge_trip = view.findViewById(R.id.tv_charge_trip);
		tv_balance = view.findViewById(R.id.tv_balance);
		btn_to_load = view.findViewById(R.id.btn_to_load);
		btn_confirm = view.findViewById(R.id.btn_confirm);

	}

	private void initListener() {
		btn_to_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type and status are filled in setData, which runs during onCreateView before any
				// click can arrive.
				if ("1".equals(type)){
					getActivity().finish();
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("type", "load");
					//判断nfc是否可用
					NfcManager manger = new NfcManager(getActivity());
					Intent intent = null;
					int status = manger.getStatus();
					// Only a device reporting no NFC support goes to the BLE scanner; any other
					// status opens the NFC scan screen.
					if (status == NfcManager.NFC_NOT_SUPPORT) {
						intent = new Intent(getActivity(), ETCBleScanActivity.class);
					}else{   //否则跳转nfcscan
						intent = new Intent(getActivity(), ETCNFCScanActivity.class);
					}
					intent.putExtras(bundle);
					startActivity(intent);
					// The success page is closed so that returning from the scan screen does not
					// land on it again.
					getActivity().finish();
				}

			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});


	}

	private void setData(){
		Bundle bundle = getArguments();
		String chargeMoney = "";
		String cardNo = "";
		String cardMoney = "";
		if (null != bundle) {
			chargeMoney = bundle.getString("chargeMoney", "");
			cardNo = bundle.getString("cardNo", "");
			cardMoney = bundle.getString("cardMoney", "");
			// Without arguments, type and status stay null, so every string check below fails and
			// the page shows only the card number label with a done button.
			type = bundle.getString("type", "");
			status = bundle.getString("status", "");
		}
		if ("1".equals(type)) {
			btn_to_load.setText("完成");
			btn_confirm.setVisibility(View.GONE);
		} else {
			// Example: type "2" with status "22" gives the write-card button plus a visible
			// confirm button, while type "1" always shows just a done button.
			if ("22".equals(status)) {
				btn_to_load.setText("去写卡");
				btn_confirm.setVisibility(View.VISIBLE);
			} else {
				btn_to_load.setText("完成");
				btn_confirm.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(chargeMoney)) {
			tv_pay_money.setText("¥" + TopUpUtil.divideHundred(chargeMoney));
		}
		tv_cardno.setText("卡号：" + cardNo);
		if ("22".equals(status)) {
			if (!TextUtils.isEmpty(cardMoney)) {
				// With type "1" the amount is shown as the card balance; otherwise the pending
				// write amount text is set but the row stays hidden.
				if ("1".equals(type)) {
					tv_balance.setText("卡内金额: ¥" + cardMoney);
					tv_balance.setVisibility(View.VISIBLE);
				} else {
					tv_balance.setText("待写卡金额: ¥" + cardMoney);
					tv_balance.setVisibility(View.GONE);
				}
			} else {
				tv_balance.setVisibility(View.GONE);
			}
			tvStatus.setText("充值成功");
			if ("2".equals(type)) {
				tv_charge_trip.setText("本次支付");
			} else {
				tv_charge_trip.setText("本次充值");
			}
		} else if ("23".equals(status)) {
			if (!TextUtils.isEmpty(cardMoney)) {
				tv_balance.setText("账户余额: ¥" + cardMoney);
				tv_balance.setVisibility(View.VISIBLE);
			} else {
				tv_balance.setVisibility(View.GONE);
			}
			tvStatus.setText("续费成功");
			tv_charge_trip.setText("本次续费");
		}

		// Called at the end of setData, so the listener fires once each time the view is created.
		if (listener != null){
			listener.onSuccess();
		}

	}

	private String status;
	private String type;

	public void setETCChargeSuccessListener(ETCChargeSuccessListener listener){
		this.listener = listener;
	}
	private  ETCChargeSuccessListener listener;
	public interface ETCChargeSuccessListener{
		void onSuccess();
	}


}
