package com.lc.hx.db.schema;

/**
 * SQLite3 数据库表名及建表语句
 */
public class DatabaseSchema {
	// 联系人
	public static final String PHONEBOOK_TABLE = "TB_PHONEBOOK";
	// 版本
	public static final String VERSION_TABLE = "TB_VERSION";
	// 服务返回信息
	public static final String SERVERMSG_TABLE = "TB_SERVERMSG";
	// 组织机构表
	public static final String ORGANIZATION_TABLE = "TB_ORGANIZATION";
	// 机构成员表
	public static final String ORGANIZATIONUSER_TABLE = "TB_ORGANIZATIONUSER";
	// 群聊表
	public static final String GROUP_TABLE = "TB_GROUP";
	// 群组用户表
	public static final String GROUPUSER_TABLE = "TB_GROUPUSER";
	// 好友表
	public static final String FRIEND_TABLE = "TB_FRIEND";
	// 用户信息表，可能是其他用户
	public static final String USERINFO_TABLE = "TB_USERINFO";
	// 策略
	public static final String STRATEGY_TABLE = "TB_STRATEGY";
	// 会话
	public static final String CONVERSION_TABLE = "TB_CONVERSION";

	// 下载任务
	public static final String DOWNLOAD_TABLE = "TB_DOWNLOAD";
	// 上传任务
	public static final String UPLOAD_TABLE = "TB_UPLOAD";

	// 申请信息
	public static final String REQ_INFO_TABLE = "TB_REQ_INFO";

	// 个人标签
	public static final String LABEL_TABLE = "TB_LABEL";
	// 群聊标签
	public static final String GROUP_LABEL_TABLE = "TB_GROUP_LABEL";

	// 呼叫记录表
	public static final String CALL_LOG_TABLE = "TB_CALL_LOG";

	// 云呼号码表
	public static final String CALL_PHONE_TABLE = "TB_CALL_PHONE";

	// 收藏表
	public static final String COLLECT_TABLE = "TB_COLLECT";

	// 动画表情包信息表
	public static final String EMOJI_PACKET_TABLE = "TB_EMOJI_PACKET";

	// 动画表情文件表
	public static final String EMOJI_TABLE = "TB_EMOJI";

	// app短信表
	public static final String SMS_TABLE = "TB_SMS";
	// app短信内容表
	public static final String SMS_DETAIL_TABLE = "TB_SMS_DETAIL";
	// 资费表
	public static final String CHARGE_TABLE = "TB_CHARGE";
	// 敏感词表
	public static final String SENSITIVE_TABLE = "TB_SENSITIVE";

	// 压缩文件表
	public static final String COMPRESS_TABLE = "TB_COMPRESS";

	// 创建通讯录
	public static final String CREATE_PHONEBOOK_SQL = "CREATE TABLE IF NOT EXISTS "
			+ PHONEBOOK_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, pname"
			+ " VARCHAR(50), phone VARCHAR(50), pcontactid VARCHAR(50), iscommon INTEGER default(0), keyword VARCHAR(50),spellword"
			+ " VARCHAR(50), showid INTEGER default(0),createdate VARCHAR(50), createby VARCHAR(50), arraddr VARCHAR(400), arremail VARCHAR(200),"
			+ " arrurl VARCHAR(400), arrphone VARCHAR(200), remark VARCHAR(200), arrgroup VARCHAR(200), saveflag VARCHAR(50), company VARCHAR(200),"
			+ " department VARCHAR(100), job VARCHAR(100), isdel INTEGER default(0) )";

	// 创建 版本表
	public static final String CREATE_VERSION_SQL = "CREATE TABLE IF NOT EXISTS "
			+ VERSION_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, bkey VARCHAR(50), version VARCHAR(50))";

	// 创建 服务返回信息
	public static final String CREATE_SERVERMSG_SQL = "CREATE TABLE IF NOT EXISTS "
			+ SERVERMSG_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, srvmid INTEGER, bid VARCHAR(50), toid VARCHAR(50), fromid VARCHAR(50),sid VARCHAR(50), mtp VARCHAR(50), srvmsg"
			+ " VARCHAR(4000), isselfread INTEGER default(0),srvstate VARCHAR(50), createdate VARCHAR(50), localpath VARCHAR(200), filename VARCHAR(50), filesize VARCHAR(50), "
			+ "filetype VARCHAR(50), isdel int default(0) )";

	// 创建 组织机构表
	public static final String CREATE_ORGANIZATION_SQL = "CREATE TABLE IF NOT EXISTS "
			+ ORGANIZATION_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, oid VARCHAR(50), oname"
			+ " VARCHAR(50), parentid VARCHAR(50), oavatar VARCHAR(500), isdel INTEGER default(0), orgadmin VARCHAR(50), orgtopid"
			+ " VARCHAR(50), orgeid VARCHAR(50), maxnum INTEGER, isauth INTEGER default(0), orgshortname VARCHAR2(100), keyword VARCHAR(50),spellword"
			+ " VARCHAR(50),components VARCHAR(50), deputyone VARCHAR(50), deputytwo VARCHAR(50), deputythree"
			+ " VARCHAR(50), oidspath VARCHAR2(4000),groupid VARCHAR2(100), orgtype VARCHAR2(1))";

	// 创建 组织机构用户成员信息表
	public static final String CREATE_ORGANIZATIONUSER_SQL = "CREATE TABLE IF NOT EXISTS "
			+ ORGANIZATIONUSER_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50), userid"
			+ " VARCHAR(50), isdel INTEGER default(0), orgtopid VARCHAR(50), orgid VARCHAR(50), orgminfoid VARCHAR(50), orgpositionid VARCHAR(50), utel VARCHAR(50),"
			+ " orgpositionname VARCHAR2(100), musername VARCHAR2(50),mkeyword  VARCHAR2(50),mspellword  VARCHAR2(50))";

	// 创建 群聊表
	public static final String CREATE_GROUP_SQL = "CREATE TABLE IF NOT EXISTS "
			+ GROUP_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50),groupid VARCHAR(50), gname VARCHAR(500), gtype"
			+ " VARCHAR(50), gavatar VARCHAR(500), gnote VARCHAR(4000), isdisturb INTEGER default(0),"
			+ " istop INTEGER default(0), maxnum INTEGER default(0), adminid VARCHAR(500), isdel INTEGER default(0),"
			+ " keyword VARCHAR(50), spellword VARCHAR(50), shieldmsg INTEGER default(0),isadmincheck INTEGER default(0))";

	// 创建 群成员表
	public static final String CREATE_GROUPUSER_SQL = "CREATE TABLE IF NOT EXISTS "
			+ GROUPUSER_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, groupid VARCHAR(50), userid"
			+ " VARCHAR(50), sid VARCHAR(50), musername VARCHAR2(50),mkeyword  VARCHAR2(50),mspellword  VARCHAR2(50),isdel INTEGER default(0) )";

	// 创建 好友表
	public static final String CREATE_FRIEND_SQL = "CREATE TABLE IF NOT EXISTS "
			+ FRIEND_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50), userid"
			+ " VARCHAR(50) , groupid VARCHAR(50), isdel INTEGER default(0) )";

	// 创建 用户信息表
	public static final String CREATE_USERINFO_SQL = "CREATE TABLE IF NOT EXISTS "
			+ USERINFO_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, userid VARCHAR(50), utel"
			+ " VARCHAR(50), username VARCHAR(50), avatar VARCHAR(500), ukeyword VARCHAR(50), uspellword"
			+ " VARCHAR(50), star INTEGER default(0), remark VARCHAR(50), label VARCHAR(4000),"
			+ " rkeyword VARCHAR(50), rspellword VARCHAR(50))";

	// 创建 策略表
	public static final String CREATE_STRATEGY_SQL = "CREATE TABLE IF NOT EXISTS "
			+ STRATEGY_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, bkey VARCHAR(50), skey"
			+ " VARCHAR(50), info TEXT, sid VARCHAR(50), isdel INTEGER default(0) )";

	// 创建 会话列表
	public static final String CREATE_CONVERSION_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CONVERSION_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, groupid VARCHAR(50), content"
			+ " VARCHAR(500), receivetime VARCHAR(50), unreadnum INTEGER default(0),"
			+ " isait INTEGER default(0) )";

	// 创建下载列表
	public static final String CREATE_DOWNLOAD_SQL = "CREATE TABLE IF NOT EXISTS "
			+ DOWNLOAD_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, taskid VARCHAR(50), filesize"
			+ " INTEGER default(0), downloadsize INTEGER default(0), state INTEGER default(0), filename VARCHAR(50), path"
			+ " VARCHAR(500), savepath VARCHAR(500), createtime VARCHAR(50), updatetime VARCHAR(50), speedsize INTEGER default(0),"
			+ "fileflag VARCHAR(50),tagstr VARCHAR(2000),flag int default(0) )";

	// 创建上传列表
	public static final String CREATE_UPLOAD_SQL = "CREATE TABLE IF NOT EXISTS "
			+ UPLOAD_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, taskid VARCHAR(50), filename"
			+ " VARCHAR(50), filesize INTEGER default(0), path VARCHAR(500), folderid VARCHAR(50),uploadsize INTEGER default(0),"
			+ " speedsize INTEGER default(0), state INTEGER default(0), createtime VARCHAR(50), updatetime VARCHAR(50),"
			+ " tagstr VARCHAR(2000),flag INTEGER default(0))";

	// 创建好友/群聊验证表
	public static final String CREATE_REQ_INFO_SQL = "CREATE TABLE IF NOT EXISTS "
			+ REQ_INFO_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, actionrequestid"
			+ " VARCHAR(50),userid VARCHAR(50),username VARCHAR(50),avatar VARCHAR(200),utel"
			+ " VARCHAR(50),reqtext VARCHAR(4000),otheruserid VARCHAR(50),isdispose INTEGER default(0),"
			+ " islook INTEGER default(0), groupid VARCHAR(50),orgid VARCHAR(50),orgtopid"
			+ " VARCHAR(50),type VARCHAR(50),groupname VARCHAR(50),income VARCHAR(50) )";

	// 创建个人标签表
	public static final String CREATE_LABEL_SQL = "CREATE TABLE IF NOT EXISTS "
			+ LABEL_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, labelname VARCHAR(50),"
			+ " phone VARCHAR(50), userid VARCHAR(50) )";

	// 创建呼叫记录表
	public static final String CREATE_CALL_LOG_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CALL_LOG_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR(50),"
			+ " gcode VARCHAR(50), starttime INTEGER default(0), endtime INTEGER default(0), state INTEGER default(0) )";

	// 创建云呼号码
	public static final String CREATE_CALL_PHONE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CALL_PHONE_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, serial VARCHAR(50),"
			+ " userid VARCHAR(50), callphone VARCHAR(50), callname VARCHAR(50), state INTEGER default(0) )";

	// 创建收藏表
	public static final String CREATE_COLLECT_SQL = "CREATE TABLE IF NOT EXISTS "
			+ COLLECT_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, toid VARCHAR(50),"
			+ " fromid VARCHAR(50), sid VARCHAR(50), cid VARCHAR(50), filename VARCHAR(50),"
			+ " fileid VARCHAR(50), msgtype VARCHAR(50), msginfo VARCHAR(400), createtime VARCHAR(50) )";

	// 创建表情包信息
	public static final String CREATE_EMOJI_PACKET_SQL = "CREATE TABLE IF NOT EXISTS "
			+ EMOJI_PACKET_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50),"
			+ " name VARCHAR(50), avatar VARCHAR(50), artist VARCHAR(50), url VARCHAR(500), numbers INTEGER default(0), createtime VARCHAR(50) )";

	// 创建表情文件
	public static final String CREATE_EMOJI_SQL = "CREATE TABLE IF NOT EXISTS "
			+ EMOJI_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50), packetid VARCHAR(50),"
			+ " name VARCHAR(50), avatar VARCHAR(50),suffix VARCHAR(50),width INTEGER default(0), height INTEGER default(0), store INTEGER default(0) )";

	// 创建群聊标签表
	public static final String CREATE_GROUP_LABEL_SQL = "CREATE TABLE IF NOT EXISTS "
			+ GROUP_LABEL_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, groupid VARCHAR(50),"
			+ " labelname VARCHAR(50) )";

	// 创建app短信
	public static final String CREATE_SMS_SQL = "CREATE TABLE IF NOT EXISTS "
			+ SMS_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50),"
			+ " avatar VARCHAR(50), phone VARCHAR(50), lastmessage VARCHAR(500), lasttime VARCHAR(50) )";

	// 创建app短信记录
	public static final String CREATE_SMS_DETAIL_SQL = "CREATE TABLE IF NOT EXISTS "
			+ SMS_DETAIL_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50),"
			+ " phone VARCHAR(50), message VARCHAR(500), state VARCHAR(2), accid VARCHAR(50), countryid VARCHAR(50), createtime VARCHAR(50) )";

	// 创建资费表
	public static final String CREATE_CHARGE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CHARGE_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, ename VARCHAR(50),"
			+ " code VARCHAR(50), cname VARCHAR(50), sms INTEGER default(0), voice INTEGER default(0),"
			+ " gflag INTEGER default(0), keyword VARCHAR(50), spellword VARCHAR(100), avatar VARCHAR(200) )";

	// 创建敏感词表
	public static final String CREATE_SENSITIVE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ SENSITIVE_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, sid VARCHAR(50),"
			+ " text VARCHAR(100) )";

	// 创建压缩文件
	public static final String CREATE_COMPRESS_SQL = "CREATE TABLE IF NOT EXISTS "
			+ COMPRESS_TABLE
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, md5 VARCHAR(200),"
			+ " path VARCHAR(200), width INTEGER default(0), height INTEGER default(0), size INTEGER default(0) )";
}
