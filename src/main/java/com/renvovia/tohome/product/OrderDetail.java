/*
 * Plain holder for one tracked order. Every scalar field, the amount and the order date included,
 * stays as text exactly as it was passed in. The order's product rows are kept in programs as the
 * list that was passed in.
 */
package com.renvovia.tohome.product;

import java.util.List;

/**
 * One tracked order with its product rows.
 */
public class OrderDetail {
    public String shippingMethod;
    public String address;
    public String name;
    public String phone;
    public String amount;
    public String orderDate;
    public String orderNo;
    public String status;
    /**
     * The OrderProduct rows belonging to this order.
     */
    public List<OrderProduct> programs;

    public OrderDetail(String shippingMethod, String address, String name, String phone, String amount,
                       String orderDate, String orderNo, String status, List<OrderProduct> programs) {
        this.shippingMethod = shippingMethod;
        this.address = address;
        this.name = name;
        this.phone = phone;
        this.amount = amount;
        this.orderDate = orderDate;
        this.orderNo = orderNo;
        this.status = status;
        this.programs = programs;
    }
}
