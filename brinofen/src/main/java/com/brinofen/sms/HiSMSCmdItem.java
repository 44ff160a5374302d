package com.brinofen.sms;

public class HiSMSCmdItem {
	String name;
	String txn_cod;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTxn_cod() {
		return txn_cod;
	}

	public void setTxn_cod(String txn_cod) {
		this.txn_cod = txn_cod;
	}

}
