/*
 * Empty marker type for views, generic over a type no member uses.
 */
package com.ralreza.prototype

interface BaseView<T>
