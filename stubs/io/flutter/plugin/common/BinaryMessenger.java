// Stand-in for Flutter's BinaryMessenger, which no registry here serves. In place of the Dart side
// it joins method channels by name inside this process: call() hands a call to the handler set on
// a channel, and what the plug-in invokes toward Dart is kept per channel, in order.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private final Map<String, List<MethodCall>> sent = new HashMap<>();

  void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  void send(String channel, MethodCall call) {
    sent.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
  }

  /** Calls method on channel as Dart would; a channel with no handler answers not-implemented. */
  public Answer call(String channel, String method, Object arguments) {
    Answer answer = new Answer();
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      answer.notImplemented();
    } else {
      handler.onMethodCall(new MethodCall(method, arguments), answer);
    }
    return answer;
  }

  /** What the plug-in has invoked toward Dart on channel, in order. */
  public List<MethodCall> sent(String channel) {
    return sent.getOrDefault(channel, new ArrayList<>());
  }

  /** Keeps the answer to a call: success with its value, error with code and message, or notImplemented. */
  public static class Answer implements MethodChannel.Result {
    public String kind;
    public Object value;
    public String message;

    @Override
    public void success(Object result) {
      kind = "success";
      value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      kind = "error";
      value = errorCode;
      message = errorMessage;
    }

    @Override
    public void notImplemented() {
      kind = "notImplemented";
    }

    @Override
    public String toString() {
      return kind + (value != null ? " " + value : "") + (message != null ? ": " + message : "");
    }
  }
}
