package com.cylerex.translate.ocr.exception

/** The picture holds no text to translate. */
class NoContentException(message: String) : Exception(message)
