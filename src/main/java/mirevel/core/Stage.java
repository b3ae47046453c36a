package mirevel.core;

/**
 * Running mode; constants go from tooling through development to production.
 */
public enum Stage {
	/** 在编码期使用 */
	TOOL,
	/** 开发时间使用 */
	DEVELOPMENT,
	/** 生产模式使用 */
	PRODUCTION;
}
