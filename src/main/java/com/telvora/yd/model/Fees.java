/*
 * Plain data holder for one month's bill. Every amount is kept as the String it was set with, so
 * any arithmetic or formatting must parse it first.
 */
package com.telvora.yd.model;

// 月度缴费账单，status 为 "0" 表示未缴费
public class Fees {
	private String month;
	private String rent;
	private String parking;
	private String electricity;
	private String water;
	private String decorationDeposit;
	private String deposit;
	/**
	 * paymentSum is stored as given. No field of this class is summed to produce it.
	 */
	private String paymentSum;
	/**
	 * Compared as text, so the value "0" and a number 0 set elsewhere are not interchangeable
	 * here.
	 */
	private String status;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getRent() {
		return rent;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public String getParking() {
		return parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	public String getElectricity() {
		return electricity;
	}

	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getDecorationDeposit() {
		return decorationDeposit;
	}

	public void setDecorationDeposit(String decorationDeposit) {
		this.decorationDeposit = decorationDeposit;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getPaymentSum() {
		return paymentSum;
	}

	public void setPaymentSum(String paymentSum) {
		this.paymentSum = paymentSum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
