/*
 * A lazily created singleton over an xUtils DbUtils database that stores RecorderInfo rows keyed
 * by cpOrderId. Each data method opens the database on first use through init and then finds the
 * row by cpOrderId. Insert updates an existing row or saves a new one, update copies fields into
 * the stored row, delete removes it, and both selectAll methods return rows with the newest
 * payTime first. onDestroy drops both the handle and the singleton, so the next getInstance builds
 * a fresh helper.
 */
package com.wx.sdk.common;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.wx.ui.manager.ContextHolder;
import com.wx.sdk.model.RecorderInfo;
import com.wx.sdk.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PDBRecoderHelper {

	public static PDBRecoderHelper instance = null;
	public DbUtils db = null;
	public static final String DB = "recoder.db";
	public static final int VERSION = 1;
	public static final String TAG = "recoderdb";

	/**
	 * Creates the helper on first call under the class lock; the database itself is opened later
	 * by init, not here.
	 */
	public static PDBRecoderHelper getInstance() {
		if (instance == null) {
			synchronized (PDBRecoderHelper.class) {
				if (instance == null)
					instance = new PDBRecoderHelper();
			}
		}
		return instance;
	}

	/**
	 * Opens or creates recoder.db at version 1 with transactions and debug logging on. The upgrade
	 * listener only logs, so a version bump changes no tables.
	 */
	public void init() {
		db = DbUtils.create(ContextHolder.getContext(), DB, VERSION,
				new DbUtils.DbUpgradeListener() {

					@Override
					public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
						LogUtils.e(TAG, "onUpgrade nothing to do");
					}
				});
		db.configAllowTransaction(true);
		db.configDebug(true);
	}

	/**
	 * 插入一条数据
	 * 
	 * @param info
	 */
	public void instert(RecorderInfo info) {
		// The database is opened lazily so callers need not call init first; every data method
		// starts with the same guard.
		if (db == null) {
			init();
		}

		// A record whose cpOrderId already exists is updated rather than duplicated, so cpOrderId
		// acts as the unique key. saveBindingId returns false when the new row could not be
		// written.
		try {
			RecorderInfo olds = db.findFirst(Selector.from(RecorderInfo.class)
					.where("cpOrderId", "=", info.getCpOrderId()));
			if (olds != null) {
				update(info);
				LogUtils.e(TAG, "Add the old account success");
			} else {
				if (db.saveBindingId(info)) {
					LogUtils.e(TAG, "Add a new log");
				} else {
					LogUtils.e(TAG, "Failure to add a new log!：" + info.getCpOrderId());
				}

			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void delete(String cpOrderId) {
		if (db == null) {
			init();
		}
		try {
			RecorderInfo preInfo = db.findFirst(Selector
					.from(RecorderInfo.class).where("cpOrderId", "=", cpOrderId));
			// An unknown cpOrderId is ignored silently.
			if (preInfo != null) {
				db.delete(preInfo);
				LogUtils.e(TAG, "Delete log success" + cpOrderId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(RecorderInfo info) {
		if (db == null) {
			init();
		}
		try {
			RecorderInfo preInfo = db.findFirst(Selector
					.from(RecorderInfo.class).where("cpOrderId", "=", info.getCpOrderId()));
			// The stored row is loaded first so it keeps its own database identity. Every field
			// from info is then copied onto it before db.update writes it back.
			if (preInfo != null) {				
				preInfo.setUid(info.getUid());
				preInfo.setP8OrderId(info.getP8OrderId());
				preInfo.setCpOrderId(info.getCpOrderId());
				preInfo.setMoney(info.getMoney());
				preInfo.setPayTime(info.getPayTime());
				preInfo.setRoleid(info.getRoleid());
				preInfo.setRolename(info.getRolename());
				preInfo.setServerid(info.getServerid());
				preInfo.setProductName(info.getProductName());
				preInfo.setExtraInfo(info.getExtraInfo());
				preInfo.setProductId(info.getProductId());
				
				db.update(preInfo);
				LogUtils.e(TAG, "Update the log success:"
						+ info.getCpOrderId());
			} else {
				LogUtils.e(TAG, "Update account failure：" + info.getCpOrderId());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查找指定uid的所有记录，按支付时间倒序
	 * 
	 * @return
	 */
	public List<RecorderInfo> selectAll(String uid) {
		if (db == null) {
			init();
		}
		try {
			List<RecorderInfo> list = db.findAll(Selector.from(
					RecorderInfo.class).where("uid", "=", uid));
			if (list != null) {
				// The comparator compares second to first, giving descending order: a row paid
				// later sorts ahead of one paid earlier. Every row is assumed to have a non-null
				// payTime.
				Collections.sort(list, new Comparator<RecorderInfo>() {

					@Override
					public int compare(RecorderInfo first, RecorderInfo second) {
						return second.getPayTime().compareTo(first.getPayTime());
					}
				});
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The result is null, not an empty list, when the query returns null or throws
		// DbException.
		return null;
	}
	
	/**
	 * Same as the uid variant, but over every stored record.
	 */
	public List<RecorderInfo> selectAll() {
		if (db == null) {
			init();
		}
		try {
			List<RecorderInfo> list = db.findAll(RecorderInfo.class);
			if (list != null) {
				Collections.sort(list, new Comparator<RecorderInfo>() {

					@Override
					public int compare(RecorderInfo first, RecorderInfo second) {
						return second.getPayTime().compareTo(first.getPayTime());
					}
				});
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Does not close the database; it only drops the references, so the next getInstance and data
	 * call open it again.
	 */
	public void onDestroy() {
		db = null;
		instance = null;
	}
}
