/*
 * Empty class with no fields or members, so it carries only its type.
 */
package com.soldalin.beauty.mobile.bean

class SwichEvent3
