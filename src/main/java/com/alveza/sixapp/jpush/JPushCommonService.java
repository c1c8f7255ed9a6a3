package com.alveza.sixapp.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * Adds nothing; all behaviour is inherited from the JPush service.
 */
public class JPushCommonService extends JCommonService {
}
