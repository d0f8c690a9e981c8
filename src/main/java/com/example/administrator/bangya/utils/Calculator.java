/*
 * Evaluates arithmetic expressions by recursive descent. expr handles + and -, term handles * and
 * /, and factor handles signs, brackets and numbers; all three advance one shared position.
 */
package com.example.administrator.bangya.utils;

/**
 * 四则运算表达式求值（+ - * / 与括号）
 */
public class Calculator {
    private final String s;
    private int pos;

    private Calculator(String s) {
        this.s = s.replace(" ", "");
    }

    /** 计算表达式，如 "2.5*(3+1)" 得 10.0；格式错误时抛出 NumberFormatException */
    public static double conversion(String expression) {
        Calculator c = new Calculator(expression);
        double v = c.expr();
        // Leftover text means parsing stopped early. For example, "2)3" stops at ")" and is
        // rejected.
        if (c.pos != c.s.length()) {
            throw new NumberFormatException(expression);
        }
        return v;
    }

    private double expr() {
        double v = term();
        while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
            // Operators apply left to right: 8-2-1 gives (8-2)-1 = 5.
            v = s.charAt(pos++) == '+' ? v + term() : v - term();
        }
        return v;
    }

    private double term() {
        double v = factor();
        while (pos < s.length() && (s.charAt(pos) == '*' || s.charAt(pos) == '/')) {
            v = s.charAt(pos++) == '*' ? v * factor() : v / factor();
        }
        return v;
    }

    private double factor() {
        if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
            return s.charAt(pos++) == '-' ? -factor() : factor();
        }
        if (pos < s.length() && s.charAt(pos) == '(') {
            pos++;
            double v = expr();
            if (pos >= s.length() || s.charAt(pos++) != ')') {
                throw new NumberFormatException(s);
            }
            return v;
        }
        int start = pos;
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
            pos++;
        }
        // With no digits here (empty input, "2*" or "abc") the substring is empty, and parseDouble
        // rejects it with NumberFormatException. Division by zero gives Infinity rather than an
        // error.
        return Double.parseDouble(s.substring(start, pos));
    }
}
