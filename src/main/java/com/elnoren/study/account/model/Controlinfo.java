/*
 * Has no fields, so Gson reads any controlinfo object into an empty instance.
 */
package com.elnoren.study.account.model;

public class Controlinfo {

}
