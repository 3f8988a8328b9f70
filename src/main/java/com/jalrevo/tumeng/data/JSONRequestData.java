/*
 * A subtype of HttpRequestData that adds no fields or methods of its own.
 */
package com.jalrevo.tumeng.data;

public class JSONRequestData extends HttpRequestData {

}
