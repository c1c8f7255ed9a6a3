/*
 * Creates users through the SignUp web API and keeps user records in the local database through
 * DBInterface. createUser sends the request, reports the outcome to an optional callback and, on
 * success, stores the returned user; the lookups read that store. The private helpers toEntity and
 * toUser convert between User and UserEntity, encoding online state as a numeric status and dates
 * through DateUtil.
 */
package com.alveza.im.data.repository;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.DB.entity.UserEntity;
import com.alveza.im.data.net.WebAPIFactory;
import com.alveza.im.domain.entity.City;
import com.alveza.im.domain.entity.FreshUser;
import com.alveza.im.domain.entity.User;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.SignUp;
import com.alveza.im.domain.net.dto.FreshUserDTO;
import com.alveza.im.domain.net.dto.UserDTO;
import com.alveza.im.domain.repository.Callback;
import com.alveza.im.domain.repository.UserRepository;
import com.alveza.im.utils.DateUtil;

public class UserRepositoryImp implements UserRepository  {

    private static UserRepository instance = new UserRepositoryImp();

    public static UserRepository getInstance() {
        return instance;
    }

    private UserRepositoryImp(){

    }

    @Override
    public void createUser(FreshUser user, Callback<User> callback) {
        SignUp api = WebAPIFactory.getInstance().create(SignUp.class);
        // When the factory yields no API object, the method returns without calling the callback
        // at all.
        if (api != null) {
            // execute() returns the response directly, so the request finishes on the calling
            // thread before anything below runs.
            WebAPIProtocol.Res res = api.with(new FreshUserDTO(user)).execute();
            if (res.isSuccessful()) {
                UserDTO dto = res.getData(UserDTO.class);
                // A successful response with no UserDTO payload is still reported as an error,
                // using the response's own code and message.
                if (dto == null) {
                    if (callback != null) callback.onError(res.getCode(), res.getMessage());
                    return;
                }
                // The callback hears of success before the save, so it runs even if saving then
                // fails; save catches its own errors.
                if (callback != null) callback.onResponse(dto.getUser());
                save(dto.getUser());
            } else {
                if (callback != null) callback.onError(res.getCode(), res.getMessage());
            }
        }
    }

    @Override
    public User fetchUserBySSOID(long id) {
        try {
            // The numeric SSO id is turned into its decimal string for the database lookup.
            return toUser(DBInterface.instance().fetchUserBySSOID(String.valueOf(id)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void save(User user) {
        try {
            DBInterface.instance().insertOrUpdateUser(toEntity(user));
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public User fetchUserByUUID(String uuid) {
        return null;
    }

    private UserEntity toEntity(User u) {
        // A null user maps to a null entity; online is stored as status 1 and offline as 2, and
        // toUser treats only 1 as online.
        return (u != null) ? new UserEntity(
                u.id,
                u.ssoId,
                u.avatar,
                u.city == null ? null : u.city.id,
                u.city == null ? null : u.city.name,
                u.email,
                u.message,
                u.name,
                u.openId,
                u.source,
                u.uuid,
                u.isOnline ? 1 : 2,
                u.kind,
                DateUtil.getDate(u.updatedAt)
        ) : null;
    }

    private User toUser(UserEntity entity) {
        if (entity != null) {
            User user = new User();
            user.ssoId = entity.getSsoid();
            user.uuid = entity.getUuid();
            user.avatar = entity.getAvatar();
            user.name = entity.getName();
            // A city is always built; a null city id becomes 0, so a user stored without a city
            // comes back as City(0, cityName).
            user.city = new City(entity.getCityId() == null ? 0 : (int)entity.getCityId(), entity.getCityName());
            user.source = entity.getSource();
            user.message = entity.getMessage();
            user.openId = entity.getOpenId();
            user.isOnline = entity.getStatus() == 1;
            user.updatedAt = DateUtil.getDateString(entity.getUpdateAt());
            user.kind = entity.getType();
            user.id = entity.getId();
            return user;
        }
        return null;
    }
}
