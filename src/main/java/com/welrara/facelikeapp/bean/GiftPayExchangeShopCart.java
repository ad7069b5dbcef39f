/*
 * Same cart logic as the free-exchange cart, except every total is priced by getExchange, so
 * shoppingTotalPrice sums exchange cost times count. The synchronized add, remove and subtract
 * methods keep shoppingAccount equal to the sum of the map counts. They also write numberRemain
 * back onto each Gift as number minus its cart count.
 */
package com.welrara.facelikeapp.bean;

import com.welrara.facelikeapp.log.Log;

import java.util.HashMap;
import java.util.Map;

public class GiftPayExchangeShopCart {

	private int shoppingAccount = 0;

	public int getShoppingAccount() {
		return shoppingAccount;
	}

	private double shoppingTotalPrice = 0;

	private Map<Gift, Integer> shoppingSingle = new HashMap<>();

	public double getShoppingTotalPrice() {
		return shoppingTotalPrice;
	}

	public Map<Gift, Integer> getShoppingSingleMap() {
		return shoppingSingle;
	}

	public synchronized boolean addShopping(Gift dish, int number) {
		if (number <= 0)
			return false;
		int temp = 0;
		if (shoppingSingle.containsKey(dish)) {
			temp = shoppingSingle.get(dish);
		}
		if (temp > 0) {
			shoppingTotalPrice -= dish.getExchange() * temp;
			shoppingAccount -= temp;
		}

		number = dish.getNumber() > number ? number : dish.getNumber();
		dish.setNumberRemain(dish.getNumber() - number);
		shoppingSingle.put(dish, number);
		Log.e("TAG", "addShopping: " + shoppingSingle.get(dish));
		shoppingTotalPrice += dish.getExchange() * number;
		shoppingAccount += number;
		return true;
	}

	/**
	 * Needs numberRemain above 0; for a new Gift (default 0) that holds only after addShopping or
	 * remove has set it. Each success moves one unit from numberRemain into the cart.
	 */
	public synchronized boolean addShoppingSingle(Gift dish) {
		if (dish.getNumberRemain() <= 0)
			return false;

		int temp = dish.getNumberRemain();
		temp--;
		dish.setNumberRemain(temp);

		int temps = 0;
		if (shoppingSingle.containsKey(dish)) {
			temps = shoppingSingle.get(dish);
		}
		shoppingSingle.put(dish, ++temps);
		Log.e("TAG", "addShoppingSingle: " + shoppingSingle.get(dish));
		shoppingTotalPrice += dish.getExchange();
		++shoppingAccount;
		return true;
	}

	/**
	 * Drops the whole entry and restores numberRemain to the full number. For example, a count of
	 * 4 at exchange 10 lowers the total by 40 and the item count by 4.
	 */
	public synchronized boolean remove(Gift dish) {

		int temp = 0;
		if (shoppingSingle.containsKey(dish)) {
			temp = shoppingSingle.get(dish);
		}

		if (temp <= 0)
			return false;

		shoppingSingle.remove(dish);
		dish.setNumberRemain(dish.getNumber());
		shoppingTotalPrice -= dish.getExchange() * temp;
		shoppingAccount -= temp;
		return true;
	}

	/**
	 * Inverse of addShoppingSingle; when the count falls to 0 the entry is dropped, so
	 * getDishAccount counts only gifts with at least one unit.
	 */
	public synchronized boolean subShoppingSingle(Gift dish) {

		int temps = 0;
		if (shoppingSingle.containsKey(dish)) {
			temps = shoppingSingle.get(dish);
		}

		if (temps <= 0)
			return false;

		--temps;

		dish.setNumberRemain(dish.getNumberRemain() + 1);

		shoppingSingle.put(dish, temps);
		if (temps == 0) {
			shoppingSingle.remove(dish);
		}
		shoppingTotalPrice -= dish.getExchange();
		--shoppingAccount;
		return true;
	}

	public int getDishAccount() {
		return shoppingSingle.size();
	}

	public void clear() {
		this.shoppingAccount = 0;
		this.shoppingTotalPrice = 0;
		shoppingSingle.clear();
	}
}
