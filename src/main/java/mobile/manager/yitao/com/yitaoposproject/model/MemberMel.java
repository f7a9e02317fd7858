/*
 * Member record that LiteOrm maps to the membermel table; it is also Serializable, so it can pass
 * between screens or into the preferences. Balance and points stay text, so callers must parse
 * them before doing arithmetic.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * A member from User/GetUserInfo data.user. The table holds the member attached to the current
 * sale. usermoney is the stored-value balance and userscore the points, both as text.
 */
@Table("membermel")
public class MemberMel implements Serializable {
    /**
     * LiteOrm assigns this key when the row is inserted. It has no accessor here.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private int id;

    String userid;
    String cardsn;
    String mobile;
    String nickname;
    String birthday;
    String usermoney;
    String userscore;

    public String getUserid() {
        return userid;
    }

    public String getCardsn() {
        return cardsn;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUsermoney() {
        return usermoney;
    }

    public String getUserscore() {
        return userscore;
    }
}
