package com.cylerex.translate.ocr.datasource

/** What recognition and translation of one picture gave: the translated texts. */
class CompleteResult(val transResponse: TransResponse?) {
    class TransResponse(val result: TransResult?)
    class TransResult(val texts: List<String>?)
}
