package com.lanvibex.kotlin.baselibs.mvp

/**
 * Marker for a model: each contract's Model returns the server observables for its screen.
 */
interface IModel
