/*
 * Stand-in for the U8 SDK framework's ProductQueryResult: one product of a product query.
 */
package com.u8.sdk;

public class ProductQueryResult {
}
