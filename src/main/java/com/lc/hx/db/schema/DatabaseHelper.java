/*
 * Creates the app's local SQLite tables from the DatabaseSchema statements on first open. It then
 * replays the per-version upgrade steps from 100 up to the version given to the constructor, so a
 * fresh install ends with the same schema as an upgraded one.
 */
package com.lc.hx.db.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper extends com.lc.common.db.DatabaseHelper {

	// 数据库版本
	private int version = 100;

	// 构造函数
	public DatabaseHelper(Context context, String databaseName, int version) {
		super(context, databaseName, null, version);
		// Kept so that onCreate can pass the target version to onUpgrade; this assignment always
		// replaces the default of 100.
		this.version = version;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建通讯录信息
		db.execSQL(DatabaseSchema.CREATE_PHONEBOOK_SQL);
		// 创建服务器消息
		db.execSQL(DatabaseSchema.CREATE_SERVERMSG_SQL);
		// 创建版本控制
		db.execSQL(DatabaseSchema.CREATE_VERSION_SQL);
		// 创建组织机构
		db.execSQL(DatabaseSchema.CREATE_ORGANIZATION_SQL);
		// 创建员工表
		db.execSQL(DatabaseSchema.CREATE_ORGANIZATIONUSER_SQL);
		// 创建群聊
		db.execSQL(DatabaseSchema.CREATE_GROUP_SQL);
		// 创建群聊成员
		db.execSQL(DatabaseSchema.CREATE_GROUPUSER_SQL);
		// 创建好友
		db.execSQL(DatabaseSchema.CREATE_FRIEND_SQL);
		// 创建好友用户信息
		db.execSQL(DatabaseSchema.CREATE_USERINFO_SQL);
		// 创建策略表
		db.execSQL(DatabaseSchema.CREATE_STRATEGY_SQL);
		// 创建会话列表
		db.execSQL(DatabaseSchema.CREATE_CONVERSION_SQL);
		// 创建请求信息表
		db.execSQL(DatabaseSchema.CREATE_REQ_INFO_SQL);
		// 创建下载文件表
		db.execSQL(DatabaseSchema.CREATE_DOWNLOAD_SQL);
		// 创建上传文件表
		db.execSQL(DatabaseSchema.CREATE_UPLOAD_SQL);
		// 创建标签表
		db.execSQL(DatabaseSchema.CREATE_LABEL_SQL);

		// Creates the call log, cloud-call number and favourites tables. Each statement uses IF
		// NOT EXISTS, so running it again leaves an existing table untouched.
		db.execSQL(DatabaseSchema.CREATE_CALL_LOG_SQL);

		db.execSQL(DatabaseSchema.CREATE_CALL_PHONE_SQL);

		db.execSQL(DatabaseSchema.CREATE_COLLECT_SQL);
		// 创建表情包信息表
		db.execSQL(DatabaseSchema.CREATE_EMOJI_PACKET_SQL);
		// 创建表情文件表
		db.execSQL(DatabaseSchema.CREATE_EMOJI_SQL);
		// 创建群聊标签表
		db.execSQL(DatabaseSchema.CREATE_GROUP_LABEL_SQL);
		// 创建app短信表
		db.execSQL(DatabaseSchema.CREATE_SMS_SQL);
		// 创建app短信内容表
		db.execSQL(DatabaseSchema.CREATE_SMS_DETAIL_SQL);
		// 创建资费表
		db.execSQL(DatabaseSchema.CREATE_CHARGE_SQL);
		// 创建敏感词表
		db.execSQL(DatabaseSchema.CREATE_SENSITIVE_SQL);
		// 创建压缩文件表
		db.execSQL(DatabaseSchema.CREATE_COMPRESS_SQL);

		// 数据库升级
		onUpgrade(db, 100, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 根据数据库版本进行数据库表升级
		for (int c = oldVersion; c <= newVersion; c++) {
			// Both bounds are inclusive. Upgrading from 100 to 102 visits 100, 101 and 102, and
			// any version without a case does nothing.
			switch (c) {
			case 100:
				// Version 100 is the base schema that onCreate builds, so it needs no change.
				break;
			}
		}
	}

}
