/*
 * A reply whose payload obj starts as an empty TypeData rather than null.
 */
package com.jalrevo.tumeng.bean;

public class TypeBean extends Bean {

	private TypeData obj = new TypeData();

	public TypeData getObj() {
		return obj;
	}

	public void setObj(TypeData obj) {
		this.obj = obj;
	}

}
