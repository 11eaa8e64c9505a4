/*
 * Spring service exposing the user list: getUsers asks the injected repository for all rows,
 * unfiltered and unpaged, and returns them as a list.
 */
package synono.hslcommunicationservice.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import synono.hslcommunicationservice.domain.User;
import synono.hslcommunicationservice.repository.UserRepository;

@Service
public class UserService {
    @Autowired
    private UserRepository userRepository;

    public List<User> getUsers(){
        return userRepository.findAll();
    }
}
