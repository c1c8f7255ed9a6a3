/*
 * Holds one eagerly created MPRepositoryImp behind a private constructor and hands it out through
 * getInstance as an MPRepository.
 */
package com.alveza.im.data.repository;

import com.alveza.im.domain.repository.MPRepository;

public class MPRepositoryImp implements MPRepository {
    private static MPRepository instance = new MPRepositoryImp();

    public static MPRepository getInstance() {
        return instance;
    }

    private MPRepositoryImp() {

    }
}
