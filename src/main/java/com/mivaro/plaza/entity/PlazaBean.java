/*
 * Minimal plaza record: id and name, both public strings.
 */
package com.mivaro.plaza.entity;

public class PlazaBean {

	public String plazaId;

	public String plazaName;
}
