/*
 * Adds no fields; registActivity parses the registration reply into it.
 */
package com.jalrevo.tumeng.bean;

public class RegistBean extends Bean {
}
