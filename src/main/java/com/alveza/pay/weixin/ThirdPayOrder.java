/*
 * Holds the fields of a third-party payment order as public values, including an integer payment
 * type and optional mini-program payment data, with no logic of its own.
 */
package com.alveza.pay.weixin;

public class ThirdPayOrder {
	public String appid; //应用Id
	public String timestamp;//生成签名的时间戳
	public String sign;//生成的签名
	public String prepayid;//生成的预支付ID
	public String partnerid;
	public String packageStr;
	public String key;
	public String userName;
	public String path;

	public String outTradeNo; //订单号码
	public int type; //支付类型
	public String return_url; // 获取支付结果后返回的路由
	public String merchantId;//商户号
	public String appPayRequest;
	public String nonceStr; // 随机字符串

	// 小程序支付需要的数据
	public Integer miniType;
	public String wxPathType;
	public String openIdUrl; // 获取openId的地址
	public String minipayUrl;
}
