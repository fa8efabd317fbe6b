/*
 * Holds a list of sensitive words and checks or masks text against it. reloadSensitiveWords, on an
 * AsyncTask, first pulls new words from the server in pages into local storage, then reads the
 * whole stored list into memory. Until that task assigns the list it stays null: every check
 * returns false or null, and masking returns the text unchanged. The one-line methods at the end
 * delegate to containsSensitive, findSensitive or maskText.
 */
package com.lc.hx.transfer.sync;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.ReqObject;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.SensitiveRepository;
import com.lc.hx.transfer.entity.HxSensitiveText;
import com.lc.hx.transfer.entity.PageResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensitiveWordFilter {
	
	/**
	 * Assigned on the reload task's background thread and read by the check methods on whichever
	 * thread calls them. It is null until the first reload completes.
	 */
	private List<String> sensitiveWords;
	/**
	 * Keys are the mask followed by the word length. For example, mask "*" and a three-letter word
	 * give key "*3" and value "***".
	 */
	private Map<String, String> replacementCache = new HashMap<String, String>();
	
	/**
	 * Returns the mask repeated once per character of word. Each mask and length pair is built
	 * once and reused afterwards.
	 */
	private String repeatMask(String word, String mask) {
		int length = word.length();
		String tmpStr = replacementCache.get(mask + length);
		if (tmpStr == null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.append(mask);
			}
			tmpStr = sb.toString();
			replacementCache.put(mask + length, tmpStr);
		}
		return tmpStr;
	}
	
	public String maskText(String text) {
		return maskText(text, "");
	}
	
	public String maskText(String text, String mask) {
		if (sensitiveWords != null && !TextUtils.isEmpty(text)) {
			for (String dic : sensitiveWords) {
				// Words are applied in list order, each one to the already masked text, and
				// String.replace replaces every occurrence.
				text = text.replace(dic, repeatMask(dic, mask));
			}
		}
		return text;
	}
	
	public boolean containsSensitive(String text) {
		if (sensitiveWords != null && !TextUtils.isEmpty(text)) {
			for (String dic : sensitiveWords) {
				if(text.contains(dic)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public String findSensitive(String text) {
		if (sensitiveWords != null && !TextUtils.isEmpty(text)) {
			// Returns at the first listed word found as a substring, so when several words match,
			// the list order decides the result.
			for (String dic : sensitiveWords) {
				if(text.contains(dic)) {
					return dic;
				}
			}
		}
		return null;
	}
	
	/**
	 * Pulls new words from the server starting at the largest stored id and saves each returned
	 * word. It records the new largest id after every page and asks again while a page holds 500
	 * or more entries. For example, pages of 500 and then 120 mean two requests.
	 */
	private void syncSensitiveTexts() {
		LongSettingDao settingDao = new LongSettingDao();
		long maxId = settingDao.getSensitiveTextMaxId();
		// A negative stored value is treated as nothing synced yet, so the sync starts from 0.
		if (maxId < 0) {
			maxId = 0;
		}
		
		SensitiveRepository dao = new SensitiveRepository();
		int size = 0;
		try {
			do {
				size = 0;
				ReqObject reqRemote = new ReqObject(String.format("", maxId));
				PageResult<HxSensitiveText> remoteResult = HttpManager.getSync2(reqRemote, new TypeReference<PageResult<HxSensitiveText>>(){}.getType());
				if(remoteResult != null && remoteResult.getData() != null && remoteResult.getData().size() > 0) {
					size = remoteResult.getData().size();
					
					for (HxSensitiveText t : remoteResult.getData()) {
						dao.saveSensitiveText(t);
						// Tracks the largest id seen rather than the last one, so an unordered
						// page still leaves the right position.
						maxId = maxId < t.get_id() ? t.get_id() : maxId;
					}
					// Saved after every page, so if a later request fails, the next sync resumes
					// from here instead of from the start.
					settingDao.setSensitiveTextMaxId(maxId);
				}
			} while (size >= 500);
		} catch (HttpException e) {
			// sync failed; the locally stored words are used
		}
	}
	
	public void reloadSensitiveWords() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The sync runs first, so the list read next includes anything just downloaded.
				// The in-memory list is then replaced whole.
				syncSensitiveTexts();
				
				SensitiveRepository repository = new SensitiveRepository();
				sensitiveWords = repository.getSensitiveTexts();
				return null;
			}
			
		}.execute();
	}

	/*
	 * The screens ask the same two questions under their own names: containsSensitive (is there a
	 * sensitive word in the text, a label name or a contact field) and findSensitive (which word, for
	 * the toast).
	 */

	public boolean containsSensitiveWord(String text) {
		// Each of the five boolean methods here returns containsSensitive's result.
		return containsSensitive(text);
	}

	public boolean hasSensitiveWord(String text) {
		return containsSensitive(text);
	}

	public boolean hasInvalidContent(String text) {
		return containsSensitive(text);
	}

	public boolean hasConflict(String text) {
		return containsSensitive(text);
	}

	public boolean isLabelExists(String text) {
		return containsSensitive(text);
	}

	/**
	 * Each of the five String methods here returns findSensitive's result: the first matched word,
	 * or null.
	 */
	public String findSensitiveWord(String text) {
		return findSensitive(text);
	}

	public String getSensitiveWords(String text) {
		return findSensitive(text);
	}

	public String getInvalidContentHint(String text) {
		return findSensitive(text);
	}

	public String getConflictMessage(String text) {
		return findSensitive(text);
	}

	public String getLabelNameError(String text) {
		return findSensitive(text);
	}

	/**
	 * Masks through the single-argument maskText.
	 */
	public String encode(String text) {
		return maskText(text);
	}
}
