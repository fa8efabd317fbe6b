/*
 * Validation types keyed by the validateType attribute integer; each carries a built-in regex, a
 * default name and a message template with {name} and {range} placeholders.
 */
package com.lc.hx.base.view.validate;

/**
 * 验证的类型
 * <li>Length:长度验证，分为固定长度，指定范围两种验证模式。
 * <li>Regex:自定义正则，用户自己实现正则验证
 */
public enum ValidateType {
    /**
     * None, Length and Regex have no built-in rule; their regex comes from the validateRule
     * attribute.
     */
    None(-1, null, null, null),
    Length(0, null, null, "请输入{range}位{name}!"),
    Regex(1, null, null, "{name}格式不正确!"),
    Phone(2, "^1[0-9]{10}$", "手机号码", "请输入11位{name}!"),
    Email(3, "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", "邮箱", "{name}格式不正确!"),
    /**
     * Accepts 6 to 20 characters, none of them whitespace.
     */
    Password(4, "^[^\\s]{6,20}$", "密码", "请输入6-20位的非空{name}!"),
    ValidCode(5, "^[0-9]{4}$", "验证码", "请输入4位{name}!"),
    IdentityCard(6, "^\\d{15}(\\d{2}[0-9xX])?$", "身份证", "{name}格式不正确!"),
    NotNull(7, "^.+$", "name", "{name}不能为空!");

    private int value;
    private String rule;
    private String name;
    private String message;

    ValidateType(int value, String rule, String name, String message) {
        this.value = value;
        this.rule = rule;
        this.name = name;
        this.message = message;
    }

    public static ValidateType fromValue(int v) {
        // An integer matching no constant yields Regex, not None: fromValue(9) returns Regex, so
        // that field then needs a validateRule.
        ValidateType type = Regex;
        ValidateType[] types = ValidateType.values();
        for (ValidateType t : types) {
            if (t.value == v) {
                type = t;
                break;
            }
        }
        return type;
    }

    public int getValue() {
        return value;
    }

    public String getRule() {
        return rule;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
