/*
 * Adds no fields; a login reply carries only the shared status fields.
 */
package com.jalrevo.tumeng.bean;

public class LoginBean extends Bean {
}
