/*
 * Stand-in for the U8 SDK framework's IAnalytics: the analytics plugin that U8 creates by name.
 */
package com.u8.sdk;

public interface IAnalytics {

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void startTask(String task, String type);

    void failTask(String task);

    void finishTask(String task);

    void payRequest(String orderID, String productID, double money, String currency);

    void pay(String orderID, double money, int coinNum);

    void buy(String item, int num, double price);

    void use(String item, int num, double price);

    void bonus(String item, int num, double price, int trigger);

    void login(String uid);

    void logout();

    void levelup(int level);

    boolean isSupportMethod(String methodName);
}
