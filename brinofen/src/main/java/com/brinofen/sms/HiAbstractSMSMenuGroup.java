/*
 * Resolves a transaction code for an SMS by walking a tree of menu groups and command items. At
 * each level getTxnCod takes sub_len leading characters of the SMS code and descends into the
 * child group whose code matches. Failing that, it tries the menu id against child ids, then the
 * command against command names, and last the default code. Defaults are inherited through the
 * parent link that addMenuGroup sets.
 */
package com.brinofen.sms;

import java.util.ArrayList;

public abstract class HiAbstractSMSMenuGroup {
	String id;
	String txn_cod;
	String desc;
	String def_txn_cod;
	int sub_len = 1;
	/**
	 * Holds HiSMSCmdItem entries; menuGroupList holds HiSMSMenuGroup children, as the casts in
	 * getTxnCod require.
	 */
	ArrayList cmdList = new ArrayList();// HiSMSCmdItem
	ArrayList menuGroupList = new ArrayList();
	HiAbstractSMSMenuGroup parent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTxn_cod() {
		if (txn_cod != null)
			return txn_cod;
		// A node without its own code answers with its default, which may come from an ancestor.
		return getDef_txn_cod();
	}

	public void setTxn_cod(String txn_cod) {
		this.txn_cod = txn_cod;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void addCmd(HiSMSCmdItem cmdItem) {
		cmdList.add(cmdItem);
	}

	public void addMenuGroup(HiSMSMenuGroup menuGroup) {
		menuGroup.setParent(this);
		menuGroupList.add(menuGroup);
	}

	public void setDef_txn_cod(String def_txn_cod) {
		this.def_txn_cod = def_txn_cod;
	}

	public int getSub_len() {
		return sub_len;
	}

	public void setSub_len(int sub_len) {
		this.sub_len = sub_len;
	}

	public String getTxnCod(String smsCod, String menuId, String cmd) {
		String code = "";
		// If the SMS code is shorter than sub_len, code stays empty and the prefix search is
		// skipped; sub_len 2 with "9" gives "".
		if (sub_len <= smsCod.length()) {
			code = smsCod.substring(0, sub_len);
		}
		HiSMSMenuGroup menuGroup = null;

		for (int i = 0; i < menuGroupList.size() && code != ""; i++) {
			HiSMSMenuGroup tmpMenuGroup = (HiSMSMenuGroup) menuGroupList.get(i);
			if (code.equalsIgnoreCase(tmpMenuGroup.getCode())) {
				menuGroup = tmpMenuGroup;
				break;
			}
		}
		for (int i = 0; i < menuGroupList.size() && menuGroup == null
				&& menuId != ""; i++) {
			HiSMSMenuGroup tmpMenuGroup = (HiSMSMenuGroup) menuGroupList.get(i);
			if (menuId.equalsIgnoreCase(tmpMenuGroup.getId())) {
				menuGroup = tmpMenuGroup;
				// A menu id match returns at once, without descending into the matched group.
				return menuGroup.getTxn_cod();
			}
		}
		if (menuGroup == null) {
			HiSMSCmdItem cmdItem = null;
			for (int i = 0; i < cmdList.size() && cmd != ""; i++) {
				cmdItem = (HiSMSCmdItem) cmdList.get(i);
				if (cmd.equalsIgnoreCase(cmdItem.getName())) {
					return cmdItem.getTxn_cod();
				}
			}
			return getDef_txn_cod();
		}

		// A matched group with no children is a leaf, so its own code is the answer.
		if (menuGroup.menuGroupList.size() == 0
				&& menuGroup.cmdList.size() == 0)
			return menuGroup.getTxn_cod();

		// Recurses with this level's prefix removed, and the child cuts its own sub_len from the
		// rest; "123" with sub_len 1 passes "23" down.
		return menuGroup.getTxnCod(smsCod.substring(sub_len), menuId, cmd);
	}

	public String toString() {
		return "id:" + id + ",txn_cod:" + txn_cod + ",desc:" + desc
				+ ",def_txn_cod:" + def_txn_cod + ",sub_len:" + sub_len;
	}

	public String getDef_txn_cod() {
		if (def_txn_cod == null) {
			return parent.getDef_txn_cod();
		}
		return def_txn_cod;
	}

	public void setParent(HiAbstractSMSMenuGroup parent) {
		this.parent = parent;
	}

}
