package com.ralreza.prototype

/**
 * A screen's view, answered by its presenter P.
 */
interface BaseView<P>
