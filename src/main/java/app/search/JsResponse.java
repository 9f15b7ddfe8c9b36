/*
 * Immutable pair of a JavaScript function name and its argument text, rendered as a call
 * expression. Equality and hash use both fields.
 */
package app.search;

final class JsResponse {
    static final JsResponse EMPTY = new JsResponse("", "");
    final String message;
    final String function;

    public JsResponse(String message, String function) {
        Checks.checkNotNull(message);
        Checks.checkNotNull(function);
        this.message = message;
        this.function = function;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JsResponse response = (JsResponse) o;
        if (!this.message.equals(response.message)) {
            return false;
        }
        return this.function.equals(response.function);
    }

    @Override
    public int hashCode() {
        return (this.message.hashCode() * 31) + this.function.hashCode();
    }

    @Override
    public String toString() {
        return "ResponseToJS{message='" + this.message + '\'' + ", function='" + this.function + '\'' + '}';
    }

    public String toScript() {
        // The message goes in verbatim as the argument text. Example: function "cb" and message
        // "{\"a\":1}" give "cb({\"a\":1})"; an empty response gives "".
        return isEmpty() ? "" : String.format("%s(%s)", new Object[]{this.function, this.message});
    }

    public boolean isEmpty() {
        // A blank function name, such as "  ", counts as empty even if the message is not, because
        // there is nothing to call.
        return this == EMPTY || this.function.trim().isEmpty();
    }
}
