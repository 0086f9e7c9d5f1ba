package com.torleto.domain;

import java.io.Serializable;

/**
 * 项目中使用资金的关系
 * 
 */
public class ProjectAndMoney implements Serializable {

	private static final long serialVersionUID = 6087283732979013631L;

	/**
	 * The id is null until setId runs.
	 */
	private Integer id;

	private String name;

	private String researchUnit;

	private String chiefUnit;

	/**
	 * Both amounts are int, so they default to 0 and an unset amount cannot be told apart from
	 * zero. Totals of large amounts can overflow int.
	 */
	private int preMoney;

	private int money;

	/**
	 * @return id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return researchUnit
	 */
	public String getResearchUnit() {
		return researchUnit;
	}

	/**
	 * @param researchUnit
	 *            要设置的 researchUnit
	 */
	public void setResearchUnit(String researchUnit) {
		this.researchUnit = researchUnit;
	}

	/**
	 * @return chiefUnit
	 */
	public String getChiefUnit() {
		return chiefUnit;
	}

	/**
	 * @param chiefUnit
	 *            要设置的 chiefUnit
	 */
	public void setChiefUnit(String chiefUnit) {
		this.chiefUnit = chiefUnit;
	}

	/**
	 * @return preMoney
	 */
	public int getPreMoney() {
		return preMoney;
	}

	/**
	 * @param preMoney
	 *            要设置的 preMoney
	 */
	public void setPreMoney(int preMoney) {
		this.preMoney = preMoney;
	}

	/**
	 * @return money
	 */
	public int getMoney() {
		return money;
	}

	/**
	 * @param money
	 *            要设置的 money
	 */
	public void setMoney(int money) {
		this.money = money;
	}

}
