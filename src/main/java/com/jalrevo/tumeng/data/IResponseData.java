/*
 * Empty marker interface for response data that declares no methods.
 */
package com.jalrevo.tumeng.data;

public interface IResponseData
{
}
