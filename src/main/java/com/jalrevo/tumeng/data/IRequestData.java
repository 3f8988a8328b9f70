/*
 * Empty marker interface for request data that declares no methods.
 */
package com.jalrevo.tumeng.data;

public interface IRequestData
{
}
