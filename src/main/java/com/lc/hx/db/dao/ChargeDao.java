package com.lc.hx.db.dao;

import android.text.TextUtils;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dcharge;
import com.lc.hx.transfer.entity.HxCharge;

import java.util.ArrayList;
import java.util.List;

/**
 * HxCharge 与数据库实体 Dcharge 的读写转换
 */
public class ChargeDao {

    public void save(HxCharge charge) {
        Dcharge entity = new Dcharge();
        entity.setEname(charge.getEname());
        entity.setCode(charge.getCode() != 0 ? charge.getCode() + "" : null);
        entity.setCname(charge.getCname());
        entity.setSms(charge.getSms());
        entity.setVoice(charge.getVoice());
        entity.setGflag(charge.getG20());
        entity.setAvatar(charge.getAvatar());
        String keyword = "#";
        if (!TextUtils.isEmpty(charge.getCname())) {
            keyword = PinyinHelper.getInstance().getFirstLetter(charge.getCname(), "#");
            //转拼音 存入数据库 用于搜索匹配
            entity.setSpellword(PinyinHelper.getInstance().getSpelling(charge.getCname()));
        }
        entity.setKeyword(keyword);


        DatabaseManager.getInstance().getChargeDao().insert(entity);
    }

    public void saveAll(List<HxCharge> hxCharges) {
        if (hxCharges != null) {
            for (HxCharge hxCharge : hxCharges) {
                save(hxCharge);
            }
        }
    }

    public List<HxCharge> loadAll() {
        List<Dcharge> list = DatabaseManager.getInstance().getChargeDao().queryAll();
        List<HxCharge> result = null;
        if (list != null) {
            result = new ArrayList<>();
            for (Dcharge dcharge : list) {
                result.add(toHxCharge(dcharge));
            }
        }
        return result;
    }

    public List<HxCharge> loadByKeyword(String keyword) {
        List<Dcharge> list = DatabaseManager.getInstance().getChargeDao().queryByKeyword(keyword);
        List<HxCharge> result = null;
        if (list != null) {
            result = new ArrayList<>();
            for (Dcharge dcharge : list) {
                result.add(toHxCharge(dcharge));
            }
        }
        return result;
    }

    public HxCharge loadOne(String eno) {
        Dcharge dcharge = DatabaseManager.getInstance().getChargeDao().queryOne(eno);
        return dcharge != null ? toHxCharge(dcharge) : null;
    }

    public HxCharge toHxCharge(Dcharge dcharge) {
        HxCharge hxCharge = new HxCharge();
        hxCharge.setEname(dcharge.getEname());
        hxCharge.setCode(AppHelper.parseIntOrDefault(dcharge.getCode()));
        hxCharge.setCname(dcharge.getCname());
        hxCharge.setSms(dcharge.getSms() == null ? 0 : dcharge.getSms().intValue());
        hxCharge.setVoice(dcharge.getVoice() == null ? 0 : dcharge.getVoice().intValue());
        int g20 = dcharge.getGflag() != null ? dcharge.getGflag().intValue() : 0;
        hxCharge.setG20(g20);
        hxCharge.setAvatar(dcharge.getAvatar());
        hxCharge.setKeyword(g20 == 1 ? "G20" : dcharge.getKeyword());
        return hxCharge;
    }

}
