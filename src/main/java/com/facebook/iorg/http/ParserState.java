/*
 * Stages the parser moves through; RawContent passes bytes on unparsed.
 */
package com.facebook.iorg.http;

enum ParserState {
  CommandLine,
  HttpHeader,
  Content,
  ContentChunkedHeader,
  ContentChunkedData,
  RawContent
}
