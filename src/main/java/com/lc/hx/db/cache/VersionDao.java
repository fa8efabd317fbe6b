/*
 * Tracks sync version numbers in TB_VERSION, one row per bkey such as friend, group or setting,
 * with the number stored as text. Each getter returns -1 when its row is absent, and otherwise the
 * text parsed by AppHelper.parseLongOrDefault. Each updater inserts the row on first use and
 * afterwards writes only a strictly larger number, so these methods never lower a stored version.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.entity.Dversion;

public class VersionDao extends BaseDao<Dversion> {

	public VersionDao(DatabaseHelper db) {
		super(db, "TB_VERSION");
	}

	//更新联系人版本号
	public void updateFriendVersion(long version) {
		// For example, with "12" stored, version 10 or 12 leaves it unchanged, while 15 rewrites
		// it to "15".
		Dversion _data = findFirst(" and bkey = 'friend'");
		if (_data != null) {
			// The stored text is parsed before comparing, so the check is numeric, not by string
			// order: 10 beats "9".
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			// Equal values also skip the write.
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'friend'");
			}
		} else {
			// First call for this bkey: the row is inserted without any comparison, whatever the
			// value.
			Dversion dversion = new Dversion();
			dversion.setBkey("friend");
			dversion.setVersion("" + version);
			insert(dversion);
		}

	}

	//查询联系人版本号
	public long getFriendVersion() {
		Dversion dversion = findFirst(" and bkey = 'friend'");
		// -1 means no friend row has been saved yet.
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}


	//更新sip版本号
	public void updateSipVersion(long version) {
		// Same rule as the friend version, under bkey sip: insert on first use, then only raise
		// the value.
		Dversion _data = findFirst(" and bkey = 'sip'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'sip'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("sip");
			dversion.setVersion("" + version);
			insert(dversion);
		}

	}

	//查询sip版本号
	public long getSipVersion() {
		// Returns -1 when no sip row exists.
		Dversion dversion = findFirst(" and bkey = 'sip'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}


	//更新群组版本号
	public void updateGroupVersion(long version) {
		// Same raise-only rule, under bkey group.
		Dversion _data = findFirst(" and bkey = 'group'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'group'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("group");
			dversion.setVersion("" + version);
			insert(dversion);
		}

	}

	//查询群组版本号
	public long getGroupVersion() {
		// Returns -1 when no group row exists.
		Dversion dversion = findFirst(" and bkey = 'group'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}

	//更新成员版本号
	public void updateMemberVersion(long version) {
		// Same raise-only rule, under bkey member.
		Dversion _data = findFirst(" and bkey = 'member'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'member'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("member");
			dversion.setVersion("" + version);
			insert(dversion);
		}

	}

	//查询成员版本号
	public long getMemberVersion() {
		// Returns -1 when no member row exists.
		Dversion dversion = findFirst(" and bkey = 'member'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}

    public long getOrgMemberVersion() {
        // Reads bkey orgmember, a separate row from both org and member; returns -1 when absent.
        Dversion dversion = findFirst(" and bkey = 'orgmember'");
        if (dversion == null) return -1;
        return AppHelper.parseLongOrDefault(dversion.getVersion());
    }

    public void updateOrgMemberVersion(long version) {
        // Same raise-only rule, under bkey orgmember.
        Dversion _data = findFirst(" and bkey = 'orgmember'");
        if (_data != null) {
            long _version = AppHelper.parseLongOrDefault(_data.getVersion());
            if (version > _version) {
                _data.setVersion("" + version);
                updateWhere(_data, " and bkey = 'orgmember'");
            }
        } else {
            Dversion dversion = new Dversion();
            dversion.setBkey("orgmember");
            dversion.setVersion("" + version);
            insert(dversion);
        }

    }

	// 查询组织机构版本号
	public long getOrgVersion() {
		// Returns -1 when no org row exists.
		Dversion dversion = findFirst(" and bkey = 'org'");
		if (dversion == null)
			return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}


	// 更新组织机构版本号
	public void updateOrgVersion(long version) {
		// Same raise-only rule, under bkey org.
		Dversion _data = findFirst(" and bkey = 'org'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'org'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("org");
			dversion.setVersion("" + version);
			insert(dversion);
		}

	}
	
	//查询设置版本号
	public long getSettingVersion(){
		// Returns -1 when no setting row exists.
		Dversion dversion = findFirst(" and bkey = 'setting'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}

    //更新设置版本号
    public void updateSettingVersion(long version) {
        // Same raise-only rule, under bkey setting.
        Dversion _data = findFirst(" and bkey = 'setting'");
        if (_data != null) {
            long _version = AppHelper.parseLongOrDefault(_data.getVersion());
            if (version > _version) {
                _data.setVersion("" + version);
                updateWhere(_data, " and bkey = 'setting'");
            }
        } else {
            Dversion dversion = new Dversion();
            dversion.setBkey("setting");
            dversion.setVersion("" + version);
            insert(dversion);
        }

    }


	public long getPhonebookVersion() {
		// Returns -1 when no phonebook row exists.
		Dversion dversion = findFirst(" and bkey = 'phonebook'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}


	public void updatePhonebookVersion(long version) {
		// Same raise-only rule, under bkey phonebook.
		Dversion _data = findFirst(" and bkey = 'phonebook'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'phonebook'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("phonebook");
			dversion.setVersion("" + version);
			insert(dversion);
		}
	}

	public long getChargeVersion(){
		// Returns -1 when no charge row exists.
		Dversion dversion = findFirst(" and bkey = 'charge'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}

	public void updateChargeVersion(long version){
		// Same raise-only rule, under bkey charge.
		Dversion _data = findFirst(" and bkey = 'charge'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'charge'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("charge");
			dversion.setVersion("" + version);
			insert(dversion);
		}
	}
	//敏感词版本号
	public long getSensitiveVersion(){
		// Returns -1 when no sensitive row exists.
		Dversion dversion = findFirst(" and bkey = 'sensitive'");
		if (dversion == null) return -1;
		return AppHelper.parseLongOrDefault(dversion.getVersion());
	}

	public void updateSensitiveVersion(long version){
		// Same raise-only rule, under bkey sensitive; a smaller or equal version leaves the stored
		// text unchanged.
		Dversion _data = findFirst(" and bkey = 'sensitive'");
		if (_data != null) {
			long _version = AppHelper.parseLongOrDefault(_data.getVersion());
			if (version > _version) {
				_data.setVersion("" + version);
				updateWhere(_data, " and bkey = 'sensitive'");
			}
		} else {
			Dversion dversion = new Dversion();
			dversion.setBkey("sensitive");
			dversion.setVersion("" + version);
			insert(dversion);
		}
	}
}
