/*
 * Resolves host names with a DnsManager built from a DNSPod HTTP resolver listed ahead of the
 * device's system resolver. The manager is created on first use if initDnsManager has not run.
 * getIpByHost returns the first address found, and returns its input unchanged when that input is
 * blank, unresolved, or the lookup throws.
 */
package com.alveza.sixapp.util;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.alveza.sixapp.AppContext;

/**
 * 七牛云存储对dns进行二次解析
 */
public class QiniuDnsUtil {
	static DnsManager dnsManager;
	private static String TAG = QiniuDnsUtil.class.getSimpleName();

	/**
	 * 初始化DnsManager
	 */
	public static void initDnsManager() {
		try {
			DnspodFree dnspod = new DnspodFree();
			IResolver local = AndroidDnsServer.defaultResolver(AppContext.getInstance());
			dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[] { dnspod, local });
		} catch (Exception e) {
			LogUtil.error(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * 解析域名
	 */
	public static String getIpByHost(String url) {
		if (!StringUtils.isBlank(url)) {
			try {
				if (dnsManager == null)
					initDnsManager();
				// If initDnsManager failed, dnsManager is still null. The resulting
				// NullPointerException is caught, and the host comes back unchanged.
				String[] address = dnsManager.query(url);
				if (address != null && address.length > 0) {
					return address[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}

}
