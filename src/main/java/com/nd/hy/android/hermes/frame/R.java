package com.nd.hy.android.hermes.frame;

/**
 * 资源文件
 *
 */
final public class R {
	public static final class string {
		/** 获取当前 app 的展示名称
		 * <p/>
		 * This value cannot be modified
		 */
		public static final int app_name = 2131624548;
	}
}
