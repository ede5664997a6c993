package com.solsatra.android.ANMP.GloftIMHM.iab;

import com.solsatra.android.ANMP.GloftIMHM.iab.common.AServerInfo;

/**
 * The catalogue as the game uses it: the item being bought is the selected one, and a store sku
 * (UID) stands for the item of that id, since each item is sold under its own id.
 */
public class ServerInfo extends AServerInfo {

	/**
	 * Only selects the item; the id is not checked against any list.
	 */
	public void setItemId(String itemId) {
		selectItem(itemId);
	}

	/**
	 * Identity mapping: the uid is returned as the item id, with no lookup.
	 */
	public static String getItemIdByUID(String uid) {
		return uid;
	}
}
