package com.elnoren.mobile.module.reserveseat;

import com.elnoren.reserveseat.model.ReserveSeatDelegate;

/**
 * 预约模块
 */
public class ReserveSeatModule implements ReserveSeatDelegate {
}
